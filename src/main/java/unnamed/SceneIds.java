/*
 * Constant tables of raw sound resource ids: an empty set, a set of six and an alternate set of
 * three. Timing holds ids drawn from GameUtil when that interface is initialised.
 */
package unnamed;

import hupu.wznba.m2.main.uc.R;

public abstract interface SceneIds
{
        public static final int[] noSounds = new int[0];

        public static final int allSounds[] =
        {
        	R.raw.click,
        	R.raw.fail,
        	R.raw.ready,
        	R.raw.success,
        	R.raw.whistle,
        	R.raw.win
        };

        public static final int alternateSounds[] = 
        { 
        	R.raw.click,
            R.raw.fail2,
            R.raw.win2
        };

        public static abstract interface Timing
        {
            /**
             * Fields initialise from top to bottom, so takeFirstId runs before both nextId calls.
             */
            public static final int fight = GameUtil.takeFirstId();
            public static final int miniGame1 = GameUtil.nextId();
            public static final int miniGame2 = GameUtil.nextId();
            
        }
}
