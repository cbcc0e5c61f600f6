package app.render;

public abstract class EnumOrdinalMap {
    // ordinal-to-case table for switches over EntryState
    public static final int[] $SwitchMap$app$render$EntryState;

    static {
        // Indexed by ordinal, so EntryState needs at least five constants or index 4 throws during
        // class init. Unlisted ordinals stay 0.
        int[] map = new int[EntryState.values().length];
        try {
            EntryState state = EntryState.New;
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EntryState state = EntryState.New;
            map[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EntryState state = EntryState.New;
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$render$EntryState = map;
    }
}
