/*
 * Computes penalty scores over a QR ByteMatrix and tests which cells a mask pattern inverts. Each
 * scorer is a package-private static with no shared state, and each reads the raw array row by
 * row. Cells are compared against 1 and 0, so any other value breaks runs and patterns and counts
 * as light in the dark tally.
 */
package com.google.zxing.qrcode.a;

import com.google.zxing.qrcode.encoder.ByteMatrix;

final class d {
    private d() {
    }

    // Penalty for runs of five or more equal cells, in rows and in columns.
    static int a(ByteMatrix matrix) {
        return d.a(matrix, true) + d.a(matrix, false);
    }

    // Penalty for every 2x2 block of equal cells.
    static int b(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Every overlapping 2x2 window is tested, with loop bounds of height-1 and width-1 keeping
        // it inside the matrix. A uniform 3x3 area holds four windows and scores 4 * 3 = 12.
        for (int y = 0; y < height - 1; ++y) {
            int x = 0;
            while (x < width - 1) {
                byte value = array[y][x];
                if (value != array[y][x + 1] || value != array[y + 1][x] || value != array[y + 1][x + 1]) {
                    ++x;
                    continue;
                }
                ++penalty;
                ++x;
            }
        }
        return penalty * 3;
    }

    // Penalty for 1:1:3:1:1 patterns with four clear cells on one side, horizontally and vertically.
    static int c(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                byte[] row = array[y];
                // The 1011101 run needs x+6 inside the row. The side checks clip to the row, so a
                // run at the edge counts when its clipped side is empty: at x = 0 the range [-4,
                // 0) becomes empty and returns true.
                if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 && (d.a(row, x - 4, x) || d.a(row, x + 7, x + 11))) {
                    ++penalty;
                }
                // This is the same pattern read down column x, with the condition turned into a
                // continue. penalty rises only when all seven cells match and at least one
                // four-cell side has no dark cell.
                if (y + 6 >= height || array[y][x] != 1 || array[y + 1][x] != 0 || array[y + 2][x] != 1 || array[y + 3][x] != 1 || array[y + 4][x] != 1 || array[y + 5][x] != 0 || array[y + 6][x] != 1 || !d.a(array, x, y - 4, y) && !d.a(array, x, y + 7, y + 11)) continue;
                ++penalty;
            }
        }
        return penalty * 40;
    }

    // True if no cell of the row in [from, to) is set.
    private static boolean a(byte[] row, int from, int to) {
        // Clamping lets callers pass ranges that run past either end; a range clipped to nothing
        // returns true. In the column helper, col must be valid for every row.
        int start = Math.max(from, 0);
        int end = Math.min(to, row.length);
        for (int i = start; i < end; ++i) {
            if (row[i] != 1) continue;
            return false;
        }
        return true;
    }

    // True if no cell of the column in rows [from, to) is set.
    private static boolean a(byte[][] array, int col, int from, int to) {
        int start = Math.max(from, 0);
        int end = Math.min(to, array.length);
        for (int i = start; i < end; ++i) {
            if (array[i][col] != 1) continue;
            return false;
        }
        return true;
    }

    // Penalty for the deviation of the share of dark cells from one half.
    static int d(ByteMatrix matrix) {
        byte[][] array = matrix.getArray();
        int darkCount = 0;
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        for (int y = 0; y < height; ++y) {
            byte[] row = array[y];
            for (int x = 0; x < width; ++x) {
                if (row[x] != 1) continue;
                ++darkCount;
            }
        }
        int numTotalCells = matrix.getHeight() * matrix.getWidth();
        // Worked example: 21x21 = 441 cells with 300 dark gives |600 - 441| = 159, and 159 * 10 /
        // 441 = 3 by integer division, times 10 gives 30. The score therefore moves in steps of
        // 10.
        return Math.abs((darkCount << 1) - numTotalCells) * 10 / numTotalCells * 10;
    }

    // Whether the given mask pattern flips the cell at (x, y).
    static boolean a(int maskPattern, int x, int y) {
        int intermediate;
        // Java gives + higher precedence than &, so y + x & 1 is the parity of x+y: mask 0 flips
        // (0,0) and (1,1) but not (0,1). Mask 5 flips only where xy % 6 == 0. Values outside 0 to
        // 7 throw.
        switch (maskPattern) {
            case 0: {
                intermediate = y + x & 1;
                break;
            }
            case 1: {
                intermediate = y & 1;
                break;
            }
            case 2: {
                intermediate = x % 3;
                break;
            }
            case 3: {
                intermediate = (y + x) % 3;
                break;
            }
            case 4: {
                intermediate = y / 2 + x / 3 & 1;
                break;
            }
            case 5: {
                int temp = y * x;
                intermediate = (temp & 1) + temp % 3;
                break;
            }
            case 6: {
                int temp = y * x;
                intermediate = ((temp & 1) + temp % 3) & 1;
                break;
            }
            case 7: {
                intermediate = (y * x % 3 + (y + x & 1) & 1);
                break;
            }
            default: {
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
            }
        }
        return intermediate == 0;
    }

    private static int a(ByteMatrix matrix, boolean isHorizontal) {
        byte[][] array = matrix.getArray();
        int penalty = 0;
        int outerLimit = isHorizontal ? matrix.getHeight() : matrix.getWidth();
        int innerLimit = isHorizontal ? matrix.getWidth() : matrix.getHeight();
        for (int i = 0; i < outerLimit; ++i) {
            int sameCount = 0;
            // Starting prevBit at -1 gives the first cell a count of 1 whatever its value. The
            // last run of each line has no later change of value to score it, so it is scored
            // after the inner loop.
            byte prevBit = -1;
            for (int j = 0; j < innerLimit; ++j) {
                byte bit = isHorizontal ? array[i][j] : array[j][i];
                if (bit == prevBit) {
                    ++sameCount;
                    continue;
                }
                if (sameCount >= 5) {
                    // A run of n >= 5 equal cells scores n - 2: five cells give 3 and seven give
                    // 5.
                    penalty += sameCount - 5 + 3;
                }
                sameCount = 1;
                prevBit = bit;
            }
            if (sameCount < 5) continue;
            penalty += sameCount - 5 + 3;
        }
        return penalty;
    }
}
