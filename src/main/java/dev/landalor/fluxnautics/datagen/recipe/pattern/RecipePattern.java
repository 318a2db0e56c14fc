package dev.landalor.fluxnautics.datagen.recipe.pattern;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of a shaped crafting grid, top to bottom. A space is an empty slot, any other character
 * names a key of the recipe.
 */
public class RecipePattern {

    private final List<String> rows;

    private RecipePattern(List<String> rows) {
        this.rows = rows;
    }

    public static RecipePattern createPattern(TripleLine... lines) {
        return new RecipePattern(Arrays.stream(lines).map(TripleLine::asRow).toList());
    }

    public List<String> rows() {
        return rows;
    }

    /**
     * One three-slot row, left to right.
     */
    public record TripleLine(char left, char middle, char right) {

        public static TripleLine of(char left, char middle, char right) {
            return new TripleLine(left, middle, right);
        }

        public String asRow() {
            return new String(new char[]{left, middle, right});
        }
    }
}
