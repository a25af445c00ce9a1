package net.minecraft;

/**
 * Stand-in for the game's key binding: its translation key and category.
 */
public class class_304 {
    private final String translationKey;
    private final String category;

    public class_304(String translationKey, String category) {
        this.translationKey = translationKey;
        this.category = category;
    }

    public String method_1431() {
        return translationKey;
    }

    public String method_1423() {
        return category;
    }
}
