package br.com.obnelia.tools.turing.model.business;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Makes a Turing challenge: a 3x3 grid where four neighbouring cells (a path a finger can trace,
 * diagonals included) hold four numbers in sequence, and no other two cells hold numbers one
 * apart, so that the path is the only answer.
 */
public class TuringModel {

    private static final int SIZE = 3;
    private static final int PATH = 4;

    private final Random mRandom = new SecureRandom();

    public int[][] generateGrid() {
        List<Integer> cells = new ArrayList<>();
        cells.add(mRandom.nextInt(SIZE * SIZE));
        // A cell of the grid always has a free neighbour after three steps, so the walk ends.
        while (cells.size() < PATH) {
            int last = cells.get(cells.size() - 1);
            int next = mRandom.nextInt(SIZE * SIZE);
            if (!cells.contains(next) && Math.abs(next / SIZE - last / SIZE) <= 1
                    && Math.abs(next % SIZE - last % SIZE) <= 1) {
                cells.add(next);
            }
        }

        int start = 10 + mRandom.nextInt(86);
        List<Integer> values = new ArrayList<>();
        int[][] grid = new int[SIZE][SIZE];
        for (int i = 0; i < PATH; i++) {
            grid[cells.get(i) / SIZE][cells.get(i) % SIZE] = start + i;
            values.add(start + i);
        }
        for (int cell = 0; cell < SIZE * SIZE; cell++) {
            if (!cells.contains(cell)) {
                int value;
                do {
                    value = 10 + mRandom.nextInt(90);
                } while (isNear(value, values));
                values.add(value);
                grid[cell / SIZE][cell % SIZE] = value;
            }
        }
        return grid;
    }

    private static boolean isNear(int value, List<Integer> values) {
        for (int other : values) {
            if (Math.abs(other - value) <= 1) {
                return true;
            }
        }
        return false;
    }
}
