/*
 * Schedules fruit launches for a slicing game. The spawn methods take SliceState objects from the
 * freeFruits pool into spawnQueue and give them types. One of several layout routines then sets
 * each fruit's start point, launch velocity and countdown timer, and finishPool (or spawnSingle
 * directly) moves the fruits into activeFruits. Velocities are solved so that, under constant
 * gravity, a fruit's vertical speed reaches zero at the target height just as it reaches the
 * target x. The start point is either one of four floor anchors, whose reach is set by
 * configureBounds, or a point computed from a given area. update counts the timers down by the
 * game's time scale, hands due fruits to the sprite manager and recycles them into freeFruits.
 * activeFruits is shared and is locked whenever fruits are added, iterated or deactivated.
 */
package ixvinex.game.fruitcut3d.fruit.motion;

import java.util.Iterator;
import java.util.Random;

import ixvinex.game.DisplayConfig;
import ixvinex.game.collection.CacheableQueue;
import ixvinex.game.fruitcut3d.fruit.FruitGame;
import ixvinex.game.fruitcut3d.fruit.FruitSpriteConfig;
import ixvinex.game.fruitcut3d.fruit.element.SpriteManager;
import ixvinex.game.fruitcut3d.b.ModelBank;
import ixvinex.game.render.GameObject;

/**
 * Plans the launch trajectories of fruit groups and hands each fruit over to the
 * sprite manager once its delay has run out.
 */
public class TrajectoryGenerator extends GameObject {

    /**
     * Height that every floor anchor and every area-based launch starts from; the constructor sets
     * it 60 below bottomEdge.
     */
    public float launchY;
    public float targetMinY = 0.0f;
    /**
     * Fruits waiting for their timer to run out. update, finishPool, spawnSingle and deactivateAll
     * all touch it inside synchronized blocks on this queue itself.
     */
    protected CacheableQueue<SliceState> activeFruits = null;
    /**
     * The floor launch points. launchAtNearestSlot, launchAtFarthestSlot and launchAtSlot pick
     * only from this array, and a fruit's anchorIndex indexes into it.
     */
    protected Projectile[] anchors = null;
    /**
     * Negative vertical acceleration used by every launch solve. Each launch copies it into the
     * fruit's own gravity field, so setGravity affects only later launches.
     */
    protected float gravity = -0.85f;
    protected SpriteManager spriteManager = null;
    /**
     * Recycled SliceState objects; update appends to it and obtainFruit takes from its end.
     */
    protected CacheableQueue<SliceState> freeFruits = null;
    
    /**
     * minX and maxX hold the union of the floor anchors' reachable x ranges, as written by
     * configureBounds; the anchor-based patterns walk their target x inside this span.
     */
    public float minX = 0.0f;
    public float maxX = 0.0f;
    public float minY = 0.0f;
    public float maxY = 0.0f;
    public float rangeX = 0.0f;
    public float rangeY = 0.0f;
    public float targetRangeY = 0.0f;
    
    protected Random random = new Random();
    protected Projectile[] sideAnchors = null;
    /**
     * Offset added to bottomEdge to get launchY, so -60 puts launches 60 units below the bottom
     * edge.
     */
    protected float spawnY = -60.0f;
    /**
     * Staging list that the spawn methods fill, lay out and then empty. obtain and obtainBatch
     * return this same queue object, not a new one.
     */
    protected CacheableQueue<SliceState> spawnQueue = null;

    /** A launch position together with the horizontal range of targets it can reach. */
    protected class Projectile {

        protected float minTargetY = 0.0f;
        /**
         * Reach limits are in scene x and are filled in by configureBounds; a launch helper
         * accepts an anchor only when minReachX <= targetX <= maxReachX.
         */
        protected float minReachX = 0.0f;
        protected float maxReachX = 0.0f;
        protected float maxTargetY = 0.0f;
        protected float x = 0.0f;
        protected float y = 0.0f;
        
        public Projectile(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Horizontal clamp for anchor reach; the constructor sets it to designWidth/2 - 40, with
     * minSliceX as its negative.
     */
    public float maxSliceX = 0.0f;
    public float minSliceX = 0.0f;
    public float targetMaxY = 0.0f;
    
    /**
     * Set to -designHeight/2 and +designHeight/2. configureBounds uses bottomEdge as the height a
     * fruit falls back to.
     */
    public float bottomEdge = 0.0f;
    public float topEdge = 0.0f;
    public int mode = 0;
    
    /**
     * Places count fruits with targets in a row spaced by computeSpacing. Each fruit starts the
     * same sweep sideways from its target, so all paths are parallel. Timers are chosen so every
     * fruit reaches its apex at the same moment. spriteinfoList must hold at least offset + count
     * entries.
     */
    public void placeRow(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight) {
        if (count < 1) {
            return;
        }
        float xSpacing = computeSpacing(count);
        // Example: count 3 with spacing 100 gives 60 + 200 = 260. In an area 480 wide remainSpace
        // is 220, so the sweep comes from the else branch as 100 to 170.
        float rowWidth = 60.0f + ((count - 1) * xSpacing);
        float remainSpace = areaWidth - rowWidth;
        float wavePeakCentered;
        // When space is short the sweep takes 50 to 85 percent of what is left, so the row plus
        // its sweep still fits; otherwise it is 100 to 170 units.
        if (remainSpace < 150.0f) {
            wavePeakCentered = remainSpace * (0.5f + (random.nextFloat() * 0.35f));
        } else {
            wavePeakCentered = (0.5f + (random.nextFloat() * 0.35f)) * 200.0f;
        }
        // Start offset is 20 to 60 percent of the slack left after the row and its sweep, measured
        // from the area's left edge.
        float startAnchor = ((areaWidth - rowWidth) - wavePeakCentered) * (0.2f + (random.nextFloat() * 0.4f));
        boolean placeLeft = random.nextFloat() < 0.5f;
        // Mirrors the layout: the row is built right to left from the area's right edge and the
        // sweep points left.
        if (placeLeft) {
            xSpacing = -xSpacing;
            startAnchor = areaWidth - startAnchor;
            wavePeakCentered = -wavePeakCentered;
        }
        float startX = areaX + startAnchor;
        float endX = wavePeakCentered + areaX + startAnchor;
        // Apex time for the area's top edge. With a non-negative areaHeight every target lies at
        // or below that edge, so no fruit's flight time exceeds this and no timer is negative.
        float baseHeight = computeArcFactor(areaY + areaHeight);
        boolean lowArc = random.nextFloat() > 0.5f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            if (lowArc) {
                // Timer plus flight time equals baseHeight for each fruit, which lines up the
                // apexes; e.g. baseHeight 30 and flight 24 give timer 6. The low band is 40 to 75
                // percent of the area height and the high band 60 to 95 percent.
                state.timer = baseHeight - launchProjectile(state, startX, launchY, endX, areaY + (((random.nextFloat() * 0.35f) + 0.4f) * areaHeight));
            } else {
                state.timer = baseHeight - launchProjectile(state, startX, launchY, endX, areaY + (((random.nextFloat() * 0.35f) + 0.6f) * areaHeight));
            }
            endX += xSpacing;
            startX += xSpacing;
            // Flipping each time keeps neighbouring fruits in different height bands.
            lowArc = !lowArc;
        }
    }

    /**
     * Walks a target x back and forth inside [minX, maxX] by stepSize and launches each fruit from
     * a reachable floor anchor. Timers are 0, spacing, 2*spacing and so on, so the fruits go up
     * one after another.
     */
    public void layoutArc(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing, float stepSize) {
        float currentX = minX + (random.nextFloat() * rangeX);
        float direction = random.nextFloat() >= 0.5f ? -stepSize : stepSize;
        float currentDelay = 0.0f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            if (direction > 0.0f) {
                // The reversal tests the next position before stepping. Example: maxX 300,
                // currentX 250, step 65: 315 exceeds 300, so the step becomes -65 and currentX
                // moves to 185.
                if (currentX + direction > maxX) {
                    direction = -direction;
                }
            } else if (currentX + direction < minX) {
                direction = -direction;
            }
            currentX += direction;
            // nextFloat() - 1 lies in [-1, 0), so the target x moves by [-60, 0) and the target y
            // by [-15, 0). If the shifted x is outside every anchor's reach, the fruit is marked
            // not ready and is never launched.
            launchAtNearestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 60.0f), ((random.nextFloat() - 1.0f) * 15.0f) + (targetMinY + (random.nextFloat() * targetRangeY)));
            state.timer = currentDelay;
            currentDelay += spacing;
        }
    }

    /**
     * Same back-and-forth walk as layoutArc. About 70 percent of fruits use a random reachable
     * anchor and the rest use the farthest reachable one, which gives wider sideways throws.
     */
    protected void zigzagLaunch(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing, float waveHeight) {
        float currentX = minX + (random.nextFloat() * rangeX);
        float direction = random.nextFloat() >= 0.5f ? -waveHeight : waveHeight;
        float currentDelay = 0.0f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            if (direction > 0.0f) {
                if (currentX + direction > maxX) {
                    direction = -direction;
                }
            } else if (currentX + direction < minX) {
                direction = -direction;
            }
            currentX += direction;
            float yTarget = targetMinY + (random.nextFloat() * targetRangeY);
            if (random.nextFloat() < 0.7f) {
                launchAtNearestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 60.0f), yTarget + ((random.nextFloat() - 1.0f) * 15.0f));
            } else {
                launchAtFarthestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 60.0f), yTarget + ((random.nextFloat() - 1.0f) * 15.0f));
            }
            state.timer = currentDelay;
            currentDelay += spacing;
        }
    }

    /**
     * Walks like layoutArc, but the first step always takes the sign of stepSize as passed in.
     * Timers are random in [0, spacing), so the group goes up nearly together in random order.
     * About 60 percent of fruits use a random reachable anchor and the rest the farthest one;
     * targets shift by [-20, 0) in x and [-40, 0) in y.
     */
    public void layoutFan(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing, float stepSize) {
        float currentX = minX + (random.nextFloat() * rangeX);
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            // stepSize is a local copy, so reversing it here does not affect the caller.
            if (stepSize > 0.0f) {
                if (currentX + stepSize > maxX) {
                    stepSize = -stepSize;
                }
            } else if (currentX + stepSize < minX) {
                stepSize = -stepSize;
            }
            currentX += stepSize;
            float yTarget = targetMinY + (random.nextFloat() * targetRangeY);
            if (random.nextFloat() < 0.6f) {
                launchAtNearestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 20.0f), yTarget + ((random.nextFloat() - 1.0f) * 40.0f));
            } else {
                launchAtFarthestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 20.0f), yTarget + ((random.nextFloat() - 1.0f) * 40.0f));
            }
            state.timer = random.nextFloat() * spacing;
        }
    }

    /**
     * Same walk and random timers as layoutFan, but anchors are split evenly between random and
     * farthest, and target x shifts by [-60, 0).
     */
    protected void stepLaunch(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing, float stepSize) {
        float currentX = minX + (random.nextFloat() * rangeX);
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            if (stepSize > 0.0f) {
                if (currentX + stepSize > maxX) {
                    stepSize = -stepSize;
                }
            } else if (currentX + stepSize < minX) {
                stepSize = -stepSize;
            }
            currentX += stepSize;
            float yTarget = targetMinY + (random.nextFloat() * targetRangeY);
            if (random.nextFloat() < 0.5f) {
                launchAtNearestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 60.0f), yTarget + ((random.nextFloat() - 1.0f) * 40.0f));
            } else {
                launchAtFarthestSlot(state, currentX + ((random.nextFloat() - 1.0f) * 60.0f), yTarget + ((random.nextFloat() - 1.0f) * 40.0f));
            }
            state.timer = random.nextFloat() * spacing;
        }
    }

    /**
     * Launches fruits one by one at timeSpacing intervals from launchY. The target x steps across
     * the area and reflects at both ends of [80, areaWidth - 80].
     */
    public void placeRowSpaced(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight, float timeSpacing) {
        float waveAmplitude;
        // Horizontal step between fruits, smaller for larger groups
        if (count > 4) {
            waveAmplitude = 70.0f + (random.nextFloat() * 50.0f);
        } else if (count > 2) {
            waveAmplitude = 80.0f + (random.nextFloat() * 70.0f);
        } else {
            waveAmplitude = 90.0f + (random.nextFloat() * 100.0f);
        }
        // Random direction flip
        boolean dir = random.nextFloat() < 0.5f;
        if (dir) {
            waveAmplitude = -waveAmplitude;
        }
        // Unused, but advances the random sequence
        float pointSpacing = (0.5f + (random.nextFloat() * 0.35f)) * 200.0f;
        // In both branches this comes out as the positive step size, because waveAmplitude was
        // just negated when dir is true; every fruit therefore starts that far to the right of its
        // target.
        float launchOffset = dir ? -waveAmplitude : waveAmplitude;
        float availableWidth = areaWidth - 80.0f;
        // Remaps the draw into a start fraction. Draws above 1.25 land in (0.75, 1.0), draws in
        // (0.25, 1.25] are squeezed into (0.25, 0.75], and draws up to 0.25 stay as they are, so
        // about two thirds of starts fall in the middle half.
        float startFraction = random.nextFloat() * 1.5f;
        if (startFraction > 1.25f) {
            startFraction -= 0.5f;
        } else if (startFraction > 0.25f) {
            startFraction = startFraction * 0.5f + 0.125f;
        }
        // currentX is measured from areaX and starts between 80 and availableWidth.
        float currentX = 80.0f + startFraction * (availableWidth - 80.0f);
        float currentTime = 0.0f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            // Target height is 70 to 95 percent of the area height. The returned flight time is
            // not used, so timers are set purely by timeSpacing.
            launchProjectile(state, areaX + currentX + launchOffset, launchY, areaX + currentX, areaY + (((random.nextFloat() * 0.25f) + 0.7f) * areaHeight));
            currentX += waveAmplitude;
            // Bounce back between both ends of the available width
            if (currentX < 80.0f) {
                currentX = 160.0f - currentX;
                waveAmplitude = -waveAmplitude;
            } else if (currentX > availableWidth) {
                // Example: availableWidth 400 and currentX 450 reflect to 350, and the step
                // changes sign.
                currentX = (2.0f * availableWidth) - currentX;
                waveAmplitude = -waveAmplitude;
            }
            state.timer = currentTime;
            currentTime += timeSpacing;
        }
    }

    /**
     * Advances the target x rightward by 50 to 80 units per fruit, wrapping past maxX back to
     * minX. Every fruit uses a random reachable anchor, and the timers accumulate random gaps in
     * [0, spacing).
     */
    public void layoutLine(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing) {
        float currentX = minX + (random.nextFloat() * rangeX);
        float currentDelay = 0.0f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            float yTarget = targetMinY + (random.nextFloat() * targetRangeY);
            launchAtNearestSlot(state, currentX, yTarget);
            state.timer = currentDelay;
            currentX += 50.0f + (random.nextFloat() * 30.0f);
            if (currentX > maxX) {
                // The overshoot carries over: with minX -300 and maxX 300, currentX 330 becomes
                // -270.
                currentX = (currentX - maxX) + minX;
            }
            currentDelay += random.nextFloat() * spacing;
        }
    }

    /**
     * Like placeRow, but with a base width of 40. Target heights ramp evenly from one end of the
     * row to the other, and the timers line up each apex with the first fruit's apex.
     */
    public void placeColumn(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight) {
        if (count < 1) {
            return;
        }
        float xSpacing = computeSpacing(count);
        float rowWidth = 40.0f + ((count - 1) * xSpacing);
        float remainSpace = areaWidth - rowWidth;
        float wavePeak;
        if (remainSpace < 150.0f) {
            wavePeak = remainSpace * (0.5f + (random.nextFloat() * 0.35f));
        } else {
            wavePeak = (0.5f + (random.nextFloat() * 0.35f)) * 200.0f;
        }
        float startAnchor = (0.2f + (random.nextFloat() * 0.4f)) * ((areaWidth - rowWidth) - wavePeak);
        float endHeight;
        float highHeight;
        // Groups of more than four use higher bands: 40 to 70 and 60 to 90 percent of the area
        // height, against 30 to 70 and 50 to 85.
        if (count > 4) {
            endHeight = ((random.nextFloat() * 0.3f) + 0.4f) * areaHeight;
            highHeight = ((random.nextFloat() * 0.3f) + 0.6f) * areaHeight;
        } else {
            endHeight = ((random.nextFloat() * 0.4f) + 0.3f) * areaHeight;
            highHeight = ((random.nextFloat() * 0.35f) + 0.5f) * areaHeight;
        }
        float startHeight;
        boolean flip = random.nextFloat() < 0.5f;
        // When flipped, the row runs right to left and starts at the high value; otherwise it runs
        // left to right and starts low. In both cases the rightmost fruit gets the high target and
        // the leftmost the low one.
        if (flip) {
            xSpacing = -xSpacing;
            wavePeak = -wavePeak;
            startAnchor = areaWidth - startAnchor;
            startHeight = highHeight;
        } else {
            startHeight = endHeight;
            endHeight = highHeight;
        }
        // Target heights change evenly from the first fruit to the last
        float heightStep = (endHeight - startHeight) / (count > 1 ? count - 1 : 1);
        float startX = areaX + startAnchor;
        float endX = wavePeak + (areaX + startAnchor);
        float targetY = areaY + startHeight;
        float firstFlightTime = launchProjectile(spriteinfoList.get(offset), startX, launchY, endX, targetY);
        for (int i = 1; i < count; i++) {
            endX += xSpacing;
            targetY += heightStep;
            startX += xSpacing;
            SliceState state = spriteinfoList.get(offset + i);
            // Delays are measured against the first fruit's flight. A fruit with a longer flight
            // gets a negative timer, which update treats as due at once. The first fruit's
            // timer is left as it was.
            state.timer = firstFlightTime - launchProjectile(state, startX, launchY, endX, targetY);
        }
    }

    /**
     * Targets are laid out in a row, and the fruits are launched alternately from one side of
     * their target and from the other, so neighbouring paths cross. Timers line up all apexes as
     * in placeRow. When the sweep is negated the two start sides swap.
     */
    public void placeArc(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight) {
        if (count < 1) {
            return;
        }
        float xSpacing = computeSpacing(count);
        float rowWidth = 60.0f + ((count - 1) * xSpacing);
        float remainSpace = areaWidth - rowWidth;
        float sweep;
        if (remainSpace < 150.0f) {
            sweep = remainSpace * (0.5f + (random.nextFloat() * 0.35f));
        } else {
            sweep = (0.5f + (random.nextFloat() * 0.35f)) * 200.0f;
        }
        float startAnchor = ((areaWidth - rowWidth) - sweep) * (0.2f + (random.nextFloat() * 0.4f));
        if (random.nextFloat() < 0.5f) {
            xSpacing = -xSpacing;
            startAnchor = areaWidth - startAnchor;
            sweep = -sweep;
        }
        // The first target sits one sweep beyond the start anchor.
        float targetX = areaX + sweep + startAnchor;
        // The two start offsets are 0.8 to 1.2 and 0.7 to 1.3 times the sweep and keep its sign.
        float innerOffset = ((random.nextFloat() * 0.4f) + 0.8f) * sweep;
        float outerOffset = ((random.nextFloat() * 0.6f) + 0.7f) * sweep;
        float baseHeight = computeArcFactor(areaY + areaHeight);
        // Alternate between starts before and beyond the target
        boolean inner = random.nextFloat() > 0.5f;
        for (int i = 0; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            if (inner) {
                // Inner starts aim at 45 to 70 percent of the area height and outer starts at 45
                // to 95 percent.
                state.timer = baseHeight - launchProjectile(state, targetX - innerOffset, launchY, targetX, areaY + (((random.nextFloat() * 0.25f) + 0.45f) * areaHeight));
            } else {
                state.timer = baseHeight - launchProjectile(state, targetX + outerOffset, launchY, targetX, areaY + (((random.nextFloat() * 0.5f) + 0.45f) * areaHeight));
            }
            targetX += xSpacing;
            inner = !inner;
        }
    }

    /** All fruits of the group follow the same trajectory, one after another. */
    public void placeColumnSpaced(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight, float timeSpacing) {
        float startY = launchY;
        // The target lies 10 to 90 percent of the way across the area.
        float position = 0.1f + (random.nextFloat() * 0.8f);
        float targetX = areaX + (position * areaWidth);
        float startX;
        float targetY;
        // Near the left edge, the start is 55 to 65 percent of the width further left with
        // probability 0.7, otherwise 30 to 50 percent to the right. The branch for position 0.7
        // and above mirrors this.
        if (position < 0.3f) {
            startX = areaX + ((random.nextFloat() > 0.3f ? -((random.nextFloat() * 0.1f) + 0.55f) : (random.nextFloat() * 0.2f) + 0.3f) + position) * areaWidth;
            targetY = areaY + (((random.nextFloat() * 0.25f) + 0.7f) * areaHeight);
        } else if (position < 0.7f) {
            // Starts from one of the side positions
            startX = (random.nextFloat() < 0.5f ? -1 : 1) * (FruitSpriteConfig.designWidth / 2 + 60);
            startY = areaY + -random.nextFloat() * 0.15f * areaHeight;
            targetY = areaY + (((random.nextFloat() * 0.3f) + 0.65f) * areaHeight);
        } else {
            startX = areaX + ((random.nextFloat() > 0.3f ? (random.nextFloat() * 0.1f) + 0.55f : -((random.nextFloat() * 0.2f) + 0.3f)) + position) * areaWidth;
            targetY = areaY + (((random.nextFloat() * 0.25f) + 0.7f) * areaHeight);
        }
        SliceState first = spriteinfoList.get(offset);
        // The first fruit's solved flight is the path that every later fruit in the group copies.
        launchProjectile(first, startX, startY, targetX, targetY);
        first.timer = 0.0f;
        // Timers run 0, timeSpacing, 2*timeSpacing and so on, so the fruits follow each other
        // along one arc.
        float currentDelay = timeSpacing;
        for (int i = 1; i < count; i++) {
            SliceState state = spriteinfoList.get(offset + i);
            copyWithOffset(first, state, 0.0f);
            state.timer = currentDelay;
            currentDelay += timeSpacing;
        }
    }

    /** Two crossing trajectories, taken in turn by the fruits of the group. */
    public void placeArcSpaced(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float areaX, float areaY, float areaWidth, float areaHeight, float timeSpacing) {
        // With count 0 or 1 the group falls back to a single stream. placeColumnSpaced writes the
        // element at offset even when count is 0.
        if (count < 2) {
            placeColumnSpaced(spriteinfoList, offset, count, areaX, areaY, areaWidth, areaHeight, timeSpacing);
        } else {
            float firstTarget = 0.15f + (random.nextFloat() * 0.7f);
            // The first start lies 30 to 60 percent of the width to the left or right of a target
            // placed at 15 to 85 percent.
            float firstStart = firstTarget + (random.nextFloat() < 0.5f ? -1 : 1) * ((0.3f * random.nextFloat()) + 0.3f);
            float startX = areaX + (areaWidth * firstStart);
            float startY = launchY;
            float targetX = areaX + (areaWidth * firstTarget);
            float targetY = areaY + (((random.nextFloat() * 0.15f) + 0.65f) * areaHeight);
            SliceState first = spriteinfoList.get(offset);
            SliceState second = spriteinfoList.get(offset + 1);
            // The side position ±(designWidth/2 + 60) matches the x of sideAnchors. Starts beyond
            // it are pulled in by the branch below.
            if (Math.abs(startX) < FruitSpriteConfig.designWidth / 2 + 60) {
                launchProjectile(first, startX, startY, targetX, targetY);
            } else {
                launchProjectile(first, startX, startY, targetX, targetY);
                // Move the start onto the side position and advance the flight by the time saved
                float overshoot = Math.abs(startX) - FruitSpriteConfig.designWidth / 2 - 60.0f;
                float speedX = Math.abs(first.velocityX);
                // The speed floor of 1 avoids dividing by a near-zero horizontal speed. Example:
                // side position 300, startX -360, |velocityX| 6, gravity -0.85, velocityY 20 give
                // overshoot 60, elapsed 10, new velocityY 11.5 and riseY 0.5*10*31.5 = 157.5. The
                // fruit then starts at x -300, 157.5 higher, where the original arc would have
                // passed.
                float elapsed = overshoot / (speedX < 1.0f ? 1.0f : speedX);
                float velocityY = first.velocityY + (first.gravity * elapsed);
                // Average vertical speed times elapsed time is the exact displacement under
                // constant gravity.
                float riseY = 0.5f * (elapsed * (first.velocityY + velocityY));
                first.velocityY = velocityY;
                first.startX = startX < 0.0f ? -FruitSpriteConfig.designWidth / 2 - 60 : FruitSpriteConfig.designWidth / 2 + 60;
                first.startY += riseY;
                first.gravity = this.gravity;
            }
            // Horizontal span of the first path as a fraction of the width, 0.3 to 0.6. The second
            // path covers the same span in the opposite direction.
            float gap = Math.abs(firstTarget - firstStart);
            if (firstStart < firstTarget) {
                // The first path goes right, so the second starts gap to the right of a target in
                // [0.2, 1 - gap) and moves left.
                float secondTarget = (random.nextFloat() * (1.0f - gap - 0.2f)) + 0.2f;
                launchProjectile(second, areaX + ((gap + secondTarget) * areaWidth), launchY, areaX + (areaWidth * secondTarget), areaY + (((random.nextFloat() * 0.2f) + 0.7f) * areaHeight));
            } else {
                // The first path goes left, so the second starts in [-0.2, 0.6 - gap) and moves
                // right by gap.
                float secondStart = (random.nextFloat() * (1.0f - gap - 0.2f)) - 0.2f;
                launchProjectile(second, areaX + (areaWidth * secondStart), launchY, areaX + ((gap + secondStart) * areaWidth), areaY + (((random.nextFloat() * 0.2f) + 0.7f) * areaHeight));
            }
            float currentDelay = timeSpacing;
            // From index 2 on, even indices copy the first path and odd indices the second. The
            // timers of the first two fruits are not written here; the rest get timeSpacing,
            // 2*timeSpacing and so on.
            for (int i = 2; i < count; i++) {
                SliceState state = spriteinfoList.get(offset + i);
                if ((i & 1) == 0) {
                    copyWithOffset(first, state, 0.0f);
                } else {
                    copyWithOffset(second, state, 0.0f);
                }
                state.timer = currentDelay;
                currentDelay += timeSpacing;
            }
        }
    }

    /**
     * Time from a launch at launchY to an apex at targetY, using the same formula as
     * launchProjectile and floored at 1. Example: gravity -0.85 and a rise of 425 give sqrt(722.5)
     * ≈ 26.9, and 26.9 / 0.85 ≈ 31.6.
     */
    public float computeArcFactor(float targetY) {
        float flightTime = Math.abs((float) Math.sqrt(Math.abs(((targetY - this.launchY) * 2.0f) * this.gravity)) / this.gravity);
        return !(flightTime < 1.0f) ? flightTime : 1.0f;
    }

    /**
     * The first fruit takes a random reachable anchor with probability chance, otherwise the
     * farthest one. Timers then run 0, spacing, 2*spacing and so on. If the first fruit found no
     * anchor, the followers use whatever anchorIndex it already held.
     */
    public void layoutWave(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing, float chance) {
        float startX = minX + (random.nextFloat() * rangeX);
        float startY = targetMinY + (random.nextFloat() * targetRangeY);
        SliceState state = spriteinfoList.get(offset);
        if (random.nextFloat() < chance) {
            launchAtNearestSlot(state, startX, startY);
        } else {
            launchAtFarthestSlot(state, startX, startY);
        }
        state.timer = 0.0f;
        float currentDelay = spacing;
        for (int i = 1; i < count; i++) {
            SliceState state2 = spriteinfoList.get(offset + i);
            // Followers reuse the first fruit's anchorIndex, with targets jittered by
            // [-15, 0) in x and [-20, 0) in y.
            launchAtSlot(state.anchorIndex, state2, startX + ((random.nextFloat() - 1.0f) * 15.0f), startY + ((random.nextFloat() - 1.0f) * 20.0f));
            state2.timer = currentDelay;
            currentDelay += spacing;
        }
    }

    /**
     * Same as layoutWave with chance fixed at 0.25, so farthest anchors are favoured.
     */
    protected void spawnChain(CacheableQueue<SliceState> spriteinfoList, int offset, int count, float spacing) {
        float startX = minX + (random.nextFloat() * rangeX);
        float startY = targetMinY + (random.nextFloat() * targetRangeY);
        SliceState state = spriteinfoList.get(offset);
        if (random.nextFloat() < 0.25f) {
            launchAtNearestSlot(state, startX, startY);
        } else {
            launchAtFarthestSlot(state, startX, startY);
        }
        state.timer = 0.0f;
        float currentDelay = spacing;
        for (int i = 1; i < count; i++) {
            SliceState state2 = spriteinfoList.get(offset + i);
            launchAtSlot(state.anchorIndex, state2, startX + ((random.nextFloat() - 1.0f) * 15.0f), startY + ((random.nextFloat() - 1.0f) * 20.0f));
            state2.timer = currentDelay;
            currentDelay += spacing;
        }
    }

    
    /**
     * Adds size pooled, inactive fruits with random types to spawnQueue and returns that queue.
     * The fruits reach activeFruits only when the queue is passed to launch. Types come from the
     * first ten entries of fruitTypeIds.
     */
    public CacheableQueue<SliceState> obtainBatch(int size) {
        for (int i = 0; i < size; i++) {
            SliceState s = this.obtainFruit();
            s.type = FruitSpriteConfig.fruitTypeIds[this.random.nextInt(10)];
            s.active = false;
            this.spawnQueue.add(s);
        }
        return this.spawnQueue;
    }

    
    /**
     * Like obtainBatch, but the type is left as obtainFruit produced it.
     */
    public CacheableQueue<SliceState> obtain(int size) {
        for (int i = 0; i < size; i++) {
            SliceState s = this.obtainFruit();
            s.active = false;
            this.spawnQueue.add(s);
        }
        return this.spawnQueue;
    }

    
    
    /**
     * Sets each floor anchor's reachable x range, clamped to the slice bounds and scaled by the
     * share of flight time spent rising. It gives the side anchors a fixed reach and derives the
     * span and target-height fields that the layout patterns draw from.
     */
    public void configureBounds(float gravity, float minTargetY, float maxTargetY, float spreadX, float sideSpread) {
        float lowest = FruitSpriteConfig.designWidth / 2;
        float highest = -lowest;
        for (Projectile projectile : this.anchors) {
            float reachMin = projectile.x - spreadX;
            float reachMax = projectile.x + spreadX;
            if (reachMin < this.minSliceX) {
                reachMin = this.minSliceX;
            }
            if (reachMax > this.maxSliceX) {
                reachMax = this.maxSliceX;
            }
            // Scale the reachable range by the share of the flight spent rising from the anchor
            float riseTime = Math.abs((float) Math.sqrt(Math.abs(((maxTargetY - projectile.y) * 2.0f) * gravity)) / gravity);
            float totalTime = Math.abs((float) Math.sqrt(Math.abs(((maxTargetY - this.bottomEdge) * 2.0f) * gravity)) / gravity) + riseTime;
            // Example: if rising to maxTargetY and falling back to bottomEdge take equal times,
            // the ratio is 1/2, so an anchor at 150 with spread 200 and no clamping reaches 50 to
            // 250.
            projectile.minReachX = ((reachMin - projectile.x) / totalTime) * riseTime + projectile.x;
            projectile.maxReachX = projectile.x + (((reachMax - projectile.x) / totalTime) * riseTime);
            projectile.minTargetY = minTargetY;
            projectile.maxTargetY = maxTargetY;
            // lowest starts at designWidth/2 and highest at its negative, so any reach inside the
            // screen replaces them. minX and maxX end as the smallest minReachX and the largest
            // maxReachX.
            lowest = projectile.minReachX < lowest ? projectile.minReachX : lowest;
            highest = projectile.maxReachX > highest ? projectile.maxReachX : highest;
        }
        for (Projectile projectile : this.sideAnchors) {
            // Side anchors get a fixed reach of -sideSpread to sideSpread, independent of gravity.
            projectile.minReachX = -sideSpread;
            projectile.maxReachX = sideSpread;
            projectile.minTargetY = minTargetY;
            projectile.maxTargetY = maxTargetY;
        }
        this.minX = lowest;
        this.maxX = highest;
        // The launch methods draw targetY from targetMinY..targetMinY+targetRangeY.
        this.targetMaxY = maxTargetY;
        this.targetMinY = minTargetY;
        this.rangeX = this.maxX - this.minX;
        this.targetRangeY = this.targetMaxY - this.targetMinY;
        // minY and maxY span -sideSpread to sideSpread, because sceneSpread returns its argument
        // unchanged.
        this.minY = -sceneSpread(sideSpread);
        this.maxY = sideSpread;
        this.rangeY = this.maxY - this.minY;
    }

    private static float sceneSpread(float sideSpread) {
        return sideSpread;
    }

    public TrajectoryGenerator(FruitGame frame0, float gravity) {
    	super(frame0);
    	
        // The sprite manager is taken from the game object passed in; update hands due fruits to
        // it.
        this.frame = frame0;
        this.spriteManager = frame0.sprites;
        this.gravity = gravity;
        this.spawnY = -60.0f;
        this.bottomEdge = (float) (-(FruitSpriteConfig.designHeight / 2));
        this.topEdge = (float) (FruitSpriteConfig.designHeight / 2);
        // launchY is 60 below bottomEdge (spawnY is -60). The floor anchors and the area-based
        // launches all start at this height.
        this.launchY = bottomEdge + spawnY;
        // Four floor anchors 100 units apart, centred on x = 0, all at launchY.
        this.anchors = new Projectile[]{new Projectile(-150.0f, launchY), new Projectile(-50.0f, launchY), new Projectile(50.0f, launchY), new Projectile(150.0f, launchY)};
        float peakY = -((float) FruitSpriteConfig.designHeight) * 0.4f;
        float peakX = (float) ((FruitSpriteConfig.designWidth / 2) + 60);
        // Side anchors sit 60 units beyond the left and right screen edges, at 0.4 design height
        // below centre, which is 0.1 design height above bottomEdge.
        this.sideAnchors = new Projectile[]{new Projectile(-peakX, peakY), new Projectile(peakX, peakY)};
        // Anchor reach is kept 40 units inside each screen edge.
        this.maxSliceX = (float) ((FruitSpriteConfig.designWidth / 2) - 40);
        this.minSliceX = -this.maxSliceX;
        // Must run after anchors, sideAnchors and the slice bounds are set, since it reads them.
        // Targets then lie between topEdge-150 and topEdge-20, with a reach of ±200 per
        // anchor.
        configureBounds(gravity, this.topEdge - 150.0f, this.topEdge - 20.0f, 200.0f, FruitSpriteConfig.designWidth * 0.25f);
        // The queues are created after configureBounds, which does not touch them.
        this.activeFruits = new CacheableQueue<>(64);
        this.freeFruits = new CacheableQueue<>(64);
        this.spawnQueue = new CacheableQueue<>(32);
    }

    /** Picks a random anchor among those that can reach targetX. */
    private void launchAtNearestSlot(SliceState targetFruit, float targetX, float targetY) {
        int bestSlot = -1;
        Projectile[] slots = this.anchors;
        int len = slots.length;
        for (int index = 0; index < len; index++) {
            Projectile slot = slots[index];
            if (targetX <= slot.maxReachX && targetX >= slot.minReachX) {
                if (bestSlot == -1) {
                    bestSlot = index;
                } else if (this.random.nextFloat() > 0.5f) {
                    bestSlot = index;
                }
            }
        }
        // When no anchor reaches targetX, the fruit is marked not ready and anchorIndex is left
        // untouched. update then recycles it without launching.
        if (bestSlot == -1) {
            targetFruit.ready = false;
            return;
        }
        // The chain launches reuse anchorIndex for the fruits that follow.
        targetFruit.anchorIndex = bestSlot;
        Projectile anchor = slots[bestSlot];
        // velocityY is the launch speed whose vertical speed reaches zero exactly targetY -
        // anchor.y above the anchor, and flightTime is the time to that apex. velocityX covers the
        // horizontal distance in that time, so the apex lands at the target. abs keeps the root
        // real; a target below the anchor gives the same speed as one equally far above.
        float velocityY = (float) Math.sqrt(Math.abs(((targetY - anchor.y) * 2.0f) * this.gravity));
        float flightTime = Math.abs(velocityY / this.gravity);
        float distance = targetX - anchor.x;
        // flightTime is zero only when targetY equals anchor.y; 1 is then used as the divisor.
        targetFruit.velocityX = distance / (flightTime == 0.0f ? 1.0f : flightTime);
        targetFruit.velocityY = velocityY;
        targetFruit.startX = anchor.x;
        targetFruit.startY = anchor.y;
        targetFruit.gravity = this.gravity;
    }

    /**
     * Picks the reachable anchor horizontally farthest from targetX; ties keep the lower index.
     * Because the comparison is strict and starts from 0, an anchor exactly at targetX is never
     * chosen, and if it is the only reachable one the fruit is marked not ready.
     */
    private void launchAtFarthestSlot(SliceState targetFruit, float targetX, float targetY) {
        int bestSlot = -1;
        float farthest = 0.0f;
        Projectile[] slots = this.anchors;
        int len = slots.length;
        for (int index = 0; index < len; index++) {
            Projectile slot = slots[index];
            if (targetX <= slot.maxReachX && targetX >= slot.minReachX) {
                float dist = Math.abs(targetX - slot.x);
                if (dist > farthest) {
                    bestSlot = index;
                    farthest = dist;
                }
            }
        }
        if (bestSlot == -1) {
            targetFruit.ready = false;
            return;
        }
        targetFruit.anchorIndex = bestSlot;
        Projectile anchor = slots[bestSlot];
        float velocityY = (float) Math.sqrt(Math.abs(((targetY - anchor.y) * 2.0f) * this.gravity));
        float flightTime = Math.abs(velocityY / this.gravity);
        float distance = targetX - anchor.x;
        targetFruit.velocityX = distance / (flightTime == 0.0f ? 1.0f : flightTime);
        targetFruit.velocityY = velocityY;
        targetFruit.startX = anchor.x;
        targetFruit.startY = anchor.y;
        targetFruit.gravity = this.gravity;
    }

    /**
     * Uses an anchor index taken from an earlier fruit, with no reach check; -1 marks the fruit
     * not ready.
     */
    private void launchAtSlot(int slotIndex, SliceState targetFruit, float targetX, float targetY) {
        if (slotIndex == -1) {
            targetFruit.ready = false;
            return;
        }
        targetFruit.anchorIndex = slotIndex;
        Projectile anchor = this.anchors[slotIndex];
        float velocityY = (float) Math.sqrt(Math.abs(((targetY - anchor.y) * 2.0f) * this.gravity));
        float flightTime = Math.abs(velocityY / this.gravity);
        float distance = targetX - anchor.x;
        targetFruit.velocityX = distance / (flightTime == 0.0f ? 1.0f : flightTime);
        targetFruit.velocityY = velocityY;
        targetFruit.startX = anchor.x;
        targetFruit.startY = anchor.y;
        targetFruit.gravity = this.gravity;
    }

    
    /**
     * Reuses the most recently freed fruit after reset, otherwise allocates a new one.
     */
    private SliceState obtainFruit() {
        SliceState s = null;
        if (this.freeFruits.size() > 0) {
            s = this.freeFruits.removeLast();
            s.reset();
        }
        if (s == null) {
            s = new SliceState();
        }
        return s;
    }

    /**
     * Horizontal spacing between targets. Example with a design width of 480: count 5 gives 420/4
     * = 105 scaled by 0.8 to 1.0, so 84 to 105, and the whole row spans at most width - 60. Counts
     * 3 and 4 get (width - 80) * 0.33 scaled by 0.6 to 1.0, and smaller counts get 90 to 190.
     */
    private float computeSpacing(int count) {
        if (count > 4) {
            return (((float) (DisplayConfig.designWidth - 60)) / ((float) (count - 1))) * (1.0f - (this.random.nextFloat() * 0.2f));
        }
        if (count > 2) {
            return ((float) (DisplayConfig.designWidth - 80)) * 0.33f * (1.0f - (this.random.nextFloat() * 0.4f));
        }
        return 90.0f + (this.random.nextFloat() * 100.0f);
    }

    /** Launches from the start point towards the target and returns the flight time, at least 1. */
    public float launchProjectile(SliceState state, float startX, float startY, float targetX, float targetY) {
        float flightTime = 1.0f;
        float velocityY = (float) Math.sqrt(Math.abs(((targetY - startY) * 2.0f) * this.gravity));
        float duration = Math.abs(velocityY / this.gravity);
        // The floor of 1 keeps the division finite. For rises that take less than one time unit,
        // velocityX is computed over 1 rather than the true duration.
        if (!(duration < 1.0f)) {
            flightTime = duration;
        }
        float horizontalSpeed = targetX - startX;
        // The other launch helpers and copyWithOffset fill the same fields the same way.
        state.velocityX = horizontalSpeed / flightTime;
        state.velocityY = velocityY;
        state.startX = startX;
        state.startY = startY;
        state.gravity = this.gravity;
        return flightTime;
    }

    public int randomType() {
        // Requires fruitTypeIds to hold at least ten entries.
        return FruitSpriteConfig.fruitTypeIds[this.random.nextInt(10)];
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setGravity(float gravity) {
        this.gravity = gravity;
    }

    /**
     * Queues count fruits of type 10 plus count/2 common fruits inserted among them at random
     * positions. Large batches are split into two groups with different patterns, and everything
     * goes straight into activeFruits.
     */
    public void spawnSingle(int count) {
        int idx = 0;
        // Example: count 6 gives 3 common fruits and a total of 9.
        int fruitCount = count / 2;
        int total = count + fruitCount;
        for (; count > 0; count--) {
            SliceState s = obtainFruit();
            s.type = 10;
            s.active = true;
            this.spawnQueue.add(s);
            s.trail[0] = 0.0f;
            s.trail[1] = 0.0f;
            // Type-10 fruits get a trail of (0, 0, ±1). They never pass through
            // randomizeDirection, so they keep this trail.
            s.trail[2] = this.random.nextFloat() > 0.5f ? 1.0f : -1.0f;
        }
        for (; fruitCount > 0; fruitCount--) {
            SliceState s = obtainFruit();
            s.type = ModelBank.commonFruitIds[this.random.nextInt(ModelBank.commonFruitIds.length)];
            s.active = false;
            // Positions lie in [0, size), so an insert never lands after the current last entry.
            int position = this.random.nextInt(this.spawnQueue.size());
            randomizeDirection(s);
            this.spawnQueue.insert(position, s);
        }
        int firstGroup;
        if (total > 5) {
            // Example: a total of 9 gives a first group of 4 at indices 0 to 3 and a second group
            // of 5 starting at index 4.
            firstGroup = total / 2;
            int randomType = this.random.nextInt(3);
            if (randomType == 0) {
                zigzagLaunch(this.spawnQueue, 0, firstGroup, 7.0f, 100.0f);
            } else if (randomType == 1) {
                spawnChain(this.spawnQueue, 0, firstGroup, 10.0f);
            } else if (randomType == 2) {
                stepLaunch(this.spawnQueue, 0, firstGroup, 4.5f, 110.0f);
            }
            total -= firstGroup;
        } else {
            firstGroup = 0;
        }
        int randomType = this.random.nextInt(3);
        if (randomType == 0) {
            zigzagLaunch(this.spawnQueue, firstGroup, total, 7.0f, 80.0f);
        } else if (randomType == 1) {
            spawnChain(this.spawnQueue, firstGroup, total, 9.0f);
        } else if (randomType == 2) {
            stepLaunch(this.spawnQueue, firstGroup, total, 4.5f, 120.0f);
        }
        // The second group starts later than the first
        if (firstGroup > 0) {
            for (int i = 0; i < total; i++) {
                this.spawnQueue.get(firstGroup + i).timer += 8.0f;
            }
        }
        int spawnSize = this.spawnQueue.size();
        // Adds directly instead of calling finishPool, so only the common fruits had their
        // direction randomized.
        while (idx < spawnSize) {
            SliceState s = this.spawnQueue.get(idx);
            synchronized (this.activeFruits) {
                this.activeFruits.add(s);
                idx++;
            }
        }
        this.spawnQueue.clear();
    }

    public void spawnRandomMix(int count) {
        int i;
        // Example: count 5 gives 3 fruits sharing one common type and 2 with a raw type 0 to 9,
        // which is not looked up in fruitTypeIds.
        int commonCount = (int) Math.ceil(count / 2.0f);
        if (commonCount > count) {
            commonCount = count;
        }
        int commonType = ModelBank.commonFruitIds[this.random.nextInt(ModelBank.commonFruitIds.length)];
        for (i = 0; i < commonCount; i++) {
            SliceState s = obtainFruit();
            s.type = commonType;
            this.spawnQueue.add(s);
        }
        for (i = commonCount; i < count; i++) {
            SliceState s = obtainFruit();
            s.type = this.random.nextInt(10);
            this.spawnQueue.add(s);
        }
        // Half the time the batch is split into groups; otherwise a second, independent draw picks
        // a single line or zigzag, 25 percent each.
        if (this.random.nextFloat() >= 0.5f) {
            i = 0;
            float timeShift = 0.0f;
            while (i < count) {
                // Groups hold 1 to 4 fruits, trimmed to what remains. Each group's timers are
                // shifted 9 more than the previous group's: 0, 9, 18 and so on.
                int groupSize = this.random.nextInt(4) + 1;
                if (i + groupSize > count) {
                    groupSize = count - i;
                }
                int groupType = this.random.nextInt(4);
                if (groupType == 0) {
                    layoutLine(this.spawnQueue, i, groupSize, 3.0f);
                } else if (groupType == 1) {
                    zigzagLaunch(this.spawnQueue, i, groupSize, 7.0f, 65.0f);
                } else if (groupType == 2) {
                    stepLaunch(this.spawnQueue, i, groupSize, 4.5f, 90.0f);
                } else if (groupType == 3) {
                    spawnChain(this.spawnQueue, i, groupSize, 8.5f);
                }
                if (timeShift > 0.0f) {
                    // commonCount is reused as a counter here; its earlier value is no longer
                    // needed.
                    for (commonCount = 0; commonCount < groupSize; commonCount++) {
                        this.spawnQueue.get(i + commonCount).timer += timeShift;
                    }
                }
                i += groupSize;
                timeShift += 9.0f;
            }
        } else if (this.random.nextFloat() > 0.5f) {
            layoutLine(this.spawnQueue, 0, count, 3.0f);
        } else {
            zigzagLaunch(this.spawnQueue, 0, count, 7.0f, 65.0f);
        }
        finishPool(this.spawnQueue);
    }

    
    /**
     * All fruits share the common types and are laid out as one line, arc or fan with equal
     * chance.
     */
    public void launchRandom(int count) {
        for (int i = 0; i < count; i++) {
            SliceState s = obtainFruit();
            s.type = ModelBank.commonFruitIds[this.random.nextInt(ModelBank.commonFruitIds.length)];
            s.active = false;
            this.spawnQueue.add(s);
        }
        int randomType = this.random.nextInt(3);
        if (randomType == 0) {
            layoutLine(this.spawnQueue, 0, count, 4.0f);
        } else if (randomType == 1) {
            layoutArc(this.spawnQueue, 0, count, 8.0f, 65.0f);
        } else if (randomType == 2) {
            layoutFan(this.spawnQueue, 0, count, 4.5f, 80.0f);
        }
        finishPool(this.spawnQueue);
    }

    
    /**
     * Fruits take rare types; the zigzag and step patterns use wider steps than in spawnCluster.
     */
    public void spawnScatter(int count) {
    	int i = 0;
        while (i < count) {
            SliceState s = obtainFruit();
            s.type = ModelBank.rareFruitIds[this.random.nextInt(ModelBank.rareFruitIds.length)];
            s.active = false;
            this.spawnQueue.add(s);
            i++;
        }
        int randomType = this.random.nextInt(4);
        if (randomType == 0) {
            layoutLine(this.spawnQueue, 0, count, 5.0f);
        } else if (randomType == 1) {
            zigzagLaunch(this.spawnQueue, 0, count, 7.0f, 120.0f);
        } else if (randomType == 2) {
            stepLaunch(this.spawnQueue, 0, count, 4.5f, 150.0f);
        } else if (randomType == 3) {
            spawnChain(this.spawnQueue, 0, count, 8.5f);
        }
        finishPool(this.spawnQueue);
    }

    
    /**
     * Fruits take common types and are laid out by one of four patterns with equal chance.
     */
    public void spawnCluster(int count) {
        for (int i = 0; i < count; i++) {
            SliceState s = obtainFruit();
            s.type = ModelBank.commonFruitIds[this.random.nextInt(ModelBank.commonFruitIds.length)];
            s.active = false;
            this.spawnQueue.add(s);
        }
        int randomType = this.random.nextInt(4);
        if (randomType == 0) {
            layoutLine(this.spawnQueue, 0, count, 3.0f);
        } else if (randomType == 1) {
            zigzagLaunch(this.spawnQueue, 0, count, 7.0f, 65.0f);
        } else if (randomType == 2) {
            stepLaunch(this.spawnQueue, 0, count, 4.5f, 120.0f);
        } else if (randomType == 3) {
            spawnChain(this.spawnQueue, 0, count, 8.5f);
        }
        finishPool(this.spawnQueue);
    }

    
    /**
     * Like the grouped branch of spawnRandomMix, but groups hold 1 to 3 fruits and use line, arc
     * or fan. Example: count 5 split into groups of 2 and 3 delays the second group's timers by 9.
     */
    public void reserve(int count) {
        int commonCount = (int) Math.ceil(count / 2.0f);
        if (commonCount > count) {
            commonCount = count;
        }
        int commonType = ModelBank.commonFruitIds[this.random.nextInt(ModelBank.commonFruitIds.length)];
        for (int i = 0; i < commonCount; i++) {
            SliceState s = obtainFruit();
            s.type = commonType;
            this.spawnQueue.add(s);
        }
        for (int i2 = commonCount; i2 < count; i2++) {
            SliceState s = obtainFruit();
            s.type = this.random.nextInt(10);
            this.spawnQueue.add(s);
        }
        int idx = 0;
        float timeShift = 0.0f;
        while (idx < count) {
            int groupSize = this.random.nextInt(3) + 1;
            if (idx + groupSize > count) {
                groupSize = count - idx;
            }
            int groupType = this.random.nextInt(3);
            if (groupType == 0) {
                layoutLine(this.spawnQueue, idx, groupSize, 3.0f);
            } else if (groupType == 1) {
                layoutArc(this.spawnQueue, idx, groupSize, 7.0f, 65.0f);
            } else if (groupType == 2) {
                layoutFan(this.spawnQueue, idx, groupSize, 4.5f, 90.0f);
            }
            if (timeShift > 0.0f) {
                for (int j = 0; j < groupSize; j++) {
                    this.spawnQueue.get(idx + j).timer += timeShift;
                }
            }
            idx += groupSize;
            timeShift += 9.0f;
        }
        finishPool(this.spawnQueue);
    }

    public void launch(CacheableQueue<SliceState> pool) {
        finishPool(pool);
    }

    /**
     * Randomizes each fruit's trail, moves the fruit into activeFruits and clears the pool. The
     * lock is taken per fruit, so update may run between two adds.
     */
    protected void finishPool(CacheableQueue<SliceState> pool) {
        int poolSize = pool.size();
        int idx = 0;
        while (idx < poolSize) {
            SliceState s = pool.get(idx);
            randomizeDirection(s);
            synchronized (this.activeFruits) {
                this.activeFruits.add(s);
                idx++;
            }
        }
        pool.clear();
    }

    
    
    /**
     * Adds a random [0, 1) to each trail component and rescales the result to unit length.
     * Example: a zero trail with draws 0.3, 0.4 and 0 has length 0.5; flipping index 1 gives (0.6,
     * -0.8, 0).
     */
    protected void randomizeDirection(SliceState s) {
        s.trail[0] = s.trail[0] + this.random.nextFloat();
        s.trail[1] = s.trail[1] + this.random.nextFloat();
        s.trail[2] = s.trail[2] + this.random.nextFloat();
        double length = Math.sqrt(Math.pow(s.trail[0], 2.0d) + Math.pow(s.trail[1], 2.0d) + Math.pow(s.trail[2], 2.0d));
        // Fall back to a random unit axis when the vector is too short to normalize
        if (length < 0.001d) {
            int idx = this.random.nextInt(3);
            s.trail[idx] = 1.0f;
            for (int i = 0; i < 3; i++) {
                if (i != idx) {
                    s.trail[i] = 0.0f;
                }
            }
            length = 1.0d;
        }
        // Flipping one component's sign leaves the length unchanged, so the division below still
        // yields a unit vector.
        int idx = this.random.nextInt(3);
        s.trail[idx] = -s.trail[idx];
        s.trail[0] = (float) (s.trail[0] / length);
        s.trail[1] = (float) (s.trail[1] / length);
        s.trail[2] = (float) (s.trail[2] / length);
    }

    /**
     * offsetX is added to startX, so a nonzero value shifts the copy sideways.
     * All calls here pass 0.
     */
    public void copyWithOffset(SliceState source, SliceState dest, float offsetX) {
        // Only motion fields are copied; timer, type, ready and anchorIndex of dest are left as
        // they are.
        dest.velocityX = source.velocityX;
        dest.velocityY = source.velocityY;
        dest.startX = source.startX + offsetX;
        dest.startY = source.startY;
        dest.gravity = source.gravity;
    }

    
    /**
     * Called once per frame. Fruits that are not ready are recycled, fruits whose timer has run
     * out are launched and recycled, and all others count down. A sound plays if anything
     * launched.
     */
    public void update(FruitGame frame0) {
        int launched = 0;
        synchronized (this.activeFruits) {
            Iterator<SliceState> iter = this.activeFruits.iterator();
            // Timers count down by the game's time scale on each call, so delays are in the same
            // units as the flight times.
            float dt = frame0.getTimeScale();

            while (iter.hasNext()) {
                SliceState s = iter.next();
                if (!s.ready) {
                    iter.remove();
                    this.freeFruits.add(s);
                } else if (s.timer <= 0.0f) {
                    // Delay is over: hand the fruit to the sprite manager
                    this.spriteManager.obtainFromState(s);
                    s.ready = false;
                    iter.remove();
                    this.freeFruits.add(s);
                    launched = 1;
                } else {
                    // A fruit is launched on the call after its timer reaches zero or below; e.g.
                    // timer 0.5 with dt 1 becomes -0.5 and launches on the next update.
                    s.timer -= dt;
                }
            }
        }

        if (launched != 0) {
            // Plays at most once per update, however many fruits launched.
            this.frame.audio.playSound(11);
        }

    }

    
    /**
     * Reads the size without taking the lock.
     */
    public int getActiveCount() {
        return this.activeFruits.size();
    }
    
    /**
     * Returns the live queue; a caller that iterates it should hold its lock, as update does.
     */
    public CacheableQueue<SliceState> getActive() {
        return this.activeFruits;
    }
    
    /**
     * Fruits stay queued until the next update recycles them without launching.
     */
    public void deactivateAll() {
        synchronized(this.activeFruits) {
            Iterator<SliceState> iterator = this.activeFruits.iterator();
            
            while(iterator.hasNext()) {
                iterator.next().ready = false;
            }

        }
    }
}
