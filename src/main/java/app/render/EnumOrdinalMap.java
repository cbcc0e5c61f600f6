package app.render;

public abstract class EnumOrdinalMap {
    // ordinal-to-case table for switches over GameState
    public static final int[] $SwitchMap$app$render$GameState;

    static {
        // Indexed by ordinal, so GameState needs at least five constants or index 4 throws during
        // class init. Unlisted ordinals stay 0.
        int[] map = new int[GameState.values().length];
        try {
            GameState state = GameState.New;
            map[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GameState state = GameState.New;
            map[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GameState state = GameState.New;
            map[3] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$render$GameState = map;
    }
}
