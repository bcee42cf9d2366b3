package net.garrimex.ui.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Places tiles of w x h units on a grid of spanCount columns: each tile goes to the first free
 * row-major cell where its whole block fits.
 */
public final class SelfServiceGridPlanner {

    public enum FillMode {
        /** Tiles keep their order: the search starts at the previous tile, leaving holes. */
        SEQUENTIAL,
        /** Every search starts at the top, so later small tiles fill holes left by big ones. */
        BACKFILL
    }

    public interface SpanLookup {
        int getWidthUnits(int position);

        int getHeightUnits(int position);
    }

    public static final class Placement {
        public int widthUnits;
        public int heightUnits;
        public int row;
        public int col;
    }

    public static final class PlanResult {
        /** One placement per item, in adapter order. */
        public final List<Placement> placements = new ArrayList<>();
    }

    private SelfServiceGridPlanner() {
    }

    public static PlanResult plan(int itemCount, int spanCount, SpanLookup lookup, FillMode mode) {
        PlanResult result = new PlanResult();
        List<boolean[]> grid = new ArrayList<>();
        int startRow = 0;
        int startCol = 0;
        for (int i = 0; i < itemCount; i++) {
            Placement p = new Placement();
            p.widthUnits = Math.max(1, Math.min(spanCount, lookup.getWidthUnits(i)));
            p.heightUnits = Math.max(1, lookup.getHeightUnits(i));
            int row = mode == FillMode.SEQUENTIAL ? startRow : 0;
            int col = mode == FillMode.SEQUENTIAL ? startCol : 0;
            while (!fits(grid, row, col, p, spanCount)) {
                if (++col + p.widthUnits > spanCount) {
                    col = 0;
                    row++;
                }
            }
            p.row = row;
            p.col = col;
            for (int r = row; r < row + p.heightUnits; r++) {
                while (grid.size() <= r) {
                    grid.add(new boolean[spanCount]);
                }
                for (int c = col; c < col + p.widthUnits; c++) {
                    grid.get(r)[c] = true;
                }
            }
            startRow = row;
            startCol = col;
            result.placements.add(p);
        }
        return result;
    }

    private static boolean fits(List<boolean[]> grid, int row, int col, Placement p, int spanCount) {
        if (col + p.widthUnits > spanCount) {
            return false;
        }
        for (int r = row; r < row + p.heightUnits && r < grid.size(); r++) {
            for (int c = col; c < col + p.widthUnits; c++) {
                if (grid.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }
}
