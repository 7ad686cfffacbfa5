/*
 * Holds static screen and scaling values shared across the game. Screen size, scale factors, fit
 * mode and a frame counter are public mutable fields set elsewhere, and the getters derive centre
 * points from them.
 */
package unnamed;

public final class GameConfig
{
		/**
		 * Half the 480 by 800 design size: the centre of the design frame.
		 */
		public static final float getDesignWidth()
        {
            return 240;
        }

        public static final float getDesignHeight()
        {
            return 400;
        }

        public static final float getHalfWidth()
        {
            // This returns 0 until screenWidth is assigned, because static floats start at 0.
            return screenWidth / 2;
        }

        public static final float getHalfHeight()
        {
            return screenHeight / 2;
        }

        public static float screenWidth;
        public static float screenHeight;
        public static float scaleX = 1;
        public static float scaleY = 1;
        public static float scale = 1;
        public static int fitMode = 0;
        public static int frameCount = 0;
}
