package ixvinex.game.fruitcut3d.fruit.scene;

import java.util.ArrayList;
import java.util.Random;

import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;

public class FruitData {
    /**
     * Must stay sorted by mode, and by hard, for the binary searches below. number is the digit
     * sum of mode, which is how many ids fillRandomPieces writes.
     */
    public static final FruitSpec[] specs = {
        new FruitSpec(1, 10, 1),
        new FruitSpec(2, 11, 2),
        new FruitSpec(3, 12, 3),
        new FruitSpec(4, 13, 4),
        new FruitSpec(5, 14, 5),
        new FruitSpec(11, 20, 2),
        new FruitSpec(12, 22, 3),
        new FruitSpec(13, 24, 4),
        new FruitSpec(14, 26, 5),
        new FruitSpec(22, 28, 4),
        new FruitSpec(23, 30, 5),
        new FruitSpec(111, 30, 3),
        new FruitSpec(112, 34, 4),
        new FruitSpec(113, 38, 5),
        new FruitSpec(122, 42, 5),
        new FruitSpec(1111, 48, 4),
        new FruitSpec(1112, 56, 5),
        new FruitSpec(11111, 65, 5),
    };
    
    /**
     * Entry i holds the specs whose number is i + 1, in specs order; e.g. entry 1 holds modes 2
     * and 11.
     */
    public static final FruitSpec[][] specsByMode = new FruitSpec[5][];
    
    /*
     * Pool of piece ids drawn from when filling pieces.
     */
    public static final int[] pool = new int[10];
    /* The random number generator used */
    public static final Random random = new Random();
    
    static {
        final FruitSpec[] specs = FruitData.specs;
        final int length = specs.length;
        final ArrayList<FruitSpec> accumulator = new ArrayList<FruitSpec>();
        
        for (int i = 0; i < 5; i++) {
            int number = i + 1;
            for (int j = 0; j < length; j++) {
                if (specs[j].number == number) {
                    accumulator.add(specs[j]);
                }
            }
            FruitSpec[] table = new FruitSpec[accumulator.size()];
            FruitData.specsByMode[i] = table;
            accumulator.toArray(table);
            accumulator.clear();
        }

    }

    /*
     * Fills indexes with random pieces: each digit of mode is how many
     * times one distinct piece repeats. Returns the number filled.
     */
    public static int fillRandomPieces(final int[] indexes, final int mode) {
        // Shares the static pool and Random, so calls must not overlap.
        final int[] pool = FruitData.pool;
        int length = pool.length;
        // The pool is refilled from the first ten entries of fruitTypeIds on every call. Modes in
        // specs have at most five digits, so removals never exhaust it.
        System.arraycopy(FruitSpriteConfig.fruitTypeIds, 0, pool, 0, length);
        final Random random = FruitData.random;
        int value, each, offset, piece, iter = 0;
        
        int mode2 = mode;
        while (mode2 > 0) {
            // Digits are read lowest first. Mode 23 writes one piece three times, then a different
            // piece twice, and returns 5. indexes must hold the digit sum.
            value = mode2 % 10;
            mode2 /= 10;
            offset =  random.nextInt(length);
            
            /* Remove the piece from the pool */
            
            piece = pool[offset];
            // Shift the tail left so that each digit gets a distinct piece.
            System.arraycopy(pool, offset + 1, pool, offset, length - offset - 1);
            length--;
            
            each = 0;
            /* Repeat a piece as necessary */
            while (each < value) {
                indexes[iter] = piece;
                each++;
                iter++;
            }
        }
        
        return iter;
    }
    
    /* 
     * Finds the last element whose hard value does not exceed the given
     * one, using binary search. Values below the first give the first.
     */
    public static FruitSpec findByHard(final int hard) {
        // Example: findByHard(30) returns mode 111, the later of the two entries with hard 30.
        final FruitSpec[] specs = FruitData.specs;
        int start = 0;
        int finish = specs.length - 1;
        
        FruitSpec result = specs[start];
        if (hard <= result.hard) {
            /* At or below the first element: keep it. */
        } else if (hard > specs[finish].hard) {
            result = specs[finish];
        } else {
            // Narrow to a window of at most three entries, then scan it downwards.
            do {
                int middle = (start + finish) / 2;
                if (hard < specs[middle].hard) {
                    finish = middle;
                } else {
                    start = middle;
                }
            } while (start + 2 < finish);
            
            for (int i = finish; i >= start; i--) {
                if (specs[i].hard <= hard) {
                    return specs[i];
                }
            }
            result = specs[start];
        }
        
        return result;
    }
    
    /* Picks a spec from the group with the given number, by a fraction of the group's size. */
    public static FruitSpec pickSpec(final int level, final float count) {
        FruitSpec result;
        
        // Example: level 5 has seven specs, and a count of 0.5 gives index 3, mode 113. A level
        // outside 1 to 5, or a count outside [0, 1), yields specs[0]. Level 1 has a single spec,
        // so its count is ignored.
        if (level > 5 || level < 1) {
            result = specs[0];
        } else {
            FruitSpec[] data = specsByMode[level - 1];
            if (data.length == 1) {
                result = data[0];
            } else {
                int index = (int)Math.floor(data.length * count);
                if (index < data.length && index >= 0) {
                    result = data[index];
                } else {
                    result = specs[0];
                }
            }
        }
        
        return result;
    }
    
    /* Find an exactly matching FruitSpec element in specs, or null */
    public static FruitSpec findByMode(final int mode) {
        final FruitSpec[] specs = FruitData.specs;
        int start = 0;
        int finish = specs.length - 1;
        FruitSpec result = specs[start];
        
        if (mode == result.mode) {
            return result;
        } else if (mode == specs[finish].mode) {
            return specs[finish];
        }
        
        do {
            int middle = (start + finish) / 2;
            if (mode < specs[middle].mode) {
                finish = middle;
            } else {
                start = middle;
            }
        } while (start + 2 < finish);
        
        for (int i = finish; i >= start; i--) {
            if (specs[i].mode == mode) {
                return specs[i];
            }
        }
        
        // Reached only when mode is absent; loadRound() relies on every pattern mode being
        // present.
        return null;
    }
    
    public static class FruitSpec {
        public int mode;
        public int hard;
        public int number;
        
        public FruitSpec(final int mode, final int hard, final int number) {
            this.mode = mode;
            this.hard = hard;
            this.number    = number;
        }
        
        @Override
        public String toString() {
            return "{_mode:" + mode +
                   ", _hard:" + hard +
                   ", _number:" + number +
                   "}";
        }
    }
}
