package velravan.alexey.cinderella3;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SetupCheckTest {
    @Test
    public void resourcesLoad() {
        assertEquals("Cinderella 3", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
