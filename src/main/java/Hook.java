/*
 * Drives a launcher made of three parts: an anchor sprite that slides sideways, an aiming tip that
 * moves in one of four directions, and a charge meter that fires a candy along points from the
 * anchor to the tip. The start and stop methods only set direction flags. draw, called each frame,
 * adds 10 to a running charge and moves the anchor and tip 2 pixels before painting them. launch
 * fixes the path in segmentX/Y. The caller then polls isCandyFlying, reads candyX, candyY and
 * candyFrame after each true result, and calls isCandyHit to end the flight. checkCatch tests a
 * point against the anchor's area.
 */
import javax.microedition.lcdui.Graphics;

public class Hook {

	public int anchorX, anchorY;
	public boolean movingLeft, movingRight, launched;
	public int  tipX,  tipY;
	public boolean tipLeft, tipRight, tipRising, tipFalling;
	public boolean charging;
	public int charge, stage, segmentIndex;
	/**
	 * Static, so each constructor call replaces it for every hook.
	 */
	public static GameScreen game;
	public int[] segmentX;
	public int[] segmentY;
	/**
	 * A launch needs a charge of at least 50, and draw adds 10 per frame while charging, so it
	 * takes five or more frames of charging.
	 */
	public static int minCharge = 50;
	public static int chargeStep = 30;
	public static int maxCharge = 60;

	public Hook(GameScreen screen, int  x, int y) {
		game = screen;
		 anchorX = x;
		 anchorY = y;
		 tipX = x;
		 tipY = y - 30;
		 segmentX = new int[5];
		 segmentY = new int[5];
	}

	/**
	 * Returns every movement flag, the charge and the flight state to idle.
	 */
	public void reset(  int x, int y) {
		 anchorX = x;
		 anchorY = y;
		 tipX = x;
		 tipY = y - 30;
		 launched = false;
		 movingLeft = false;
		 movingRight = false;
		 tipLeft = false;
		 tipRight = false;
		 tipRising = false;
		 tipFalling = false;
		 charging = false;
		 charge = 0;
		 stage = 0;
		 segmentIndex = 0;
	}

	public void startMovingLeft() {
		// This check uses the frame-0 sprite width, while draw checks the width of the current
		// charge frame.
		if ( anchorX - GamePainter.sprites[3]
				.getWidth() / 2 > 0) {
			 movingRight = false;
			 movingLeft = true;
		}
	}

	public void startMovingRight() {
		if ( anchorX + GamePainter.sprites[3]
				.getWidth() / 2 < game.screenWidth) {
			movingLeft = false;
			movingRight = true;
		}
	}

	public void stopAnchor() {
		movingLeft = false; movingRight = false;
	}

	public void startTipLeft() {
		if ( tipX - GamePainter.sprites[13].getWidth() / 2 > 0) {
			 tipRight = false;
			 tipRising = false;
			 tipFalling = false;
			 tipLeft = true;
		}
	}

	public void startTipRight() {
		if ( tipX + GamePainter.sprites[13].getWidth() / 2 < game.screenWidth) {
			 tipLeft = false;
			 tipRising = false;
			 tipFalling = false;
			 tipRight = true;
		}
	}

	public void startTipUp() {
		if ( tipY - GamePainter.sprites[13].getHeight() / 2 > 12) {
			 tipLeft = false;
			 tipRight = false;
			 tipFalling =false;
			 tipRising = true;
		}
	}

	public void startTipDown() {
		if ( tipY + GamePainter.sprites[13].getHeight() / 2 < game.screenHeight - 68) {
			 tipLeft = false;
			 tipRight = false;
			 tipRising = false;
			 tipFalling = true;
		}
	}

	public void stopTip() { 
		 tipLeft = false;
		 tipRight = false;
		 tipRising = false;
		 tipFalling = false;
	}

	public void draw(   Graphics g) {
		// Charging advances only when draw runs, and it stops by itself at maxCharge.
		if ( charging) { 
			 charge += 10;
			if ( charge >= maxCharge) {
				 charge = maxCharge;
				 charging = false;
			}
		}
		// Charge is capped at 60, so frame is 0, 1 or 2, choosing sprites 3 to 5. The bounds checks
		// use that same sprite, whose width changes with charge.
		int frame =  charge /  chargeStep;
		// The anchor moves 2 px per frame, and its flag clears once the sprite reaches a screen
		// edge.
		if (movingLeft   
		        && anchorX - GamePainter.sprites[3
				+ frame].getWidth() / 2 > 0) {
			 anchorX -= 2;
			if ( anchorX - GamePainter.sprites[3
					+ frame].getWidth() / 2 <= 0)
				 movingLeft = false;
		} else if (movingRight
				&& anchorX + GamePainter.sprites[3
						+ frame].getWidth() / 2 < game.screenWidth) {
			 anchorX += 2;
			if ( anchorX + GamePainter.sprites[3
					+ frame].getWidth() / 2 >= game.screenWidth)
				 movingRight = false;
		}
		// The else-if chain moves the tip in at most one direction per frame, matching the start
		// methods, which clear the other three flags.
		if (tipLeft
				&& tipX - GamePainter.sprites[13].getWidth() / 2 > 0) {
			 tipX -= 2;
			if ( tipX - GamePainter.sprites[13].getWidth() / 2 <= 0)
				 tipLeft = false;
		} else if (tipRight
				&& tipX + GamePainter.sprites[13].getWidth() / 2 < game.screenWidth) {
			 tipX += 2;
			if ( tipX + GamePainter.sprites[13].getWidth() / 2 >= game.screenWidth)
				 tipRight = false;
		} else if (tipRising
				&& tipY - GamePainter.sprites[13].getHeight() / 2 > 12) {
			 tipY -= 2;
			if ( tipY - GamePainter.sprites[13].getHeight() / 2 <= 7)
				 tipRising = false;
		} else if (tipFalling
				&& tipY + GamePainter.sprites[13].getHeight() / 2 < game.screenHeight - 68) {
			 tipY += 2;
			if ( tipY + GamePainter.sprites[13].getHeight() / 2 >= game.screenHeight - 43)
				 tipFalling = false;
		}
		g.drawImage(GamePainter.sprites[13],
				 tipX - GamePainter.sprites[13].getWidth()/2, 
				 tipY - GamePainter.sprites[13].getHeight()/2,
				Graphics.TOP | Graphics.LEFT);
		
		g.drawImage(GamePainter.sprites[3 + frame],
				 anchorX - GamePainter.sprites[3+frame].getWidth()/2,
				 anchorY - GamePainter.sprites[3+frame].getHeight()/2,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Charge is a multiple of 10 capped at 60, so power runs from 0 to 6.
	 */
	public int getPower() { 
		return charge / 10;
	}

	public void startCharging() {
		if ( charge < maxCharge)
			 charging = true;
	}

	public void launch() {
		// Releasing below minCharge discards the charge without launching.
		if ( charge < minCharge) {
			 charge = 0;
			 charging = false;
		} else if (charge >= minCharge) {
			if (!launched) {
				launched = true;
				 charge = 0;
				 charging = false;
				// the farther the tip is from the anchor, the more segments the line gets
				if ( tipY < 16 || Math.abs( tipX -  anchorX) > 100) {
					 stage = 5;
					int halfWidth = GamePainter.sprites[14].getWidth() / 2;
					int halfHeight = GamePainter.sprites[14].getHeight() / 2;
					 // Point i lies i/stage of the way from tip to anchor, shifted by half of
					 // sprite 14 for top-left drawing. The division happens before the multiply,
					 // so a gap of 23 gives 23/5*4 = 16 rather than 18. Index 0 is always the tip.
					 segmentX[4] =  tipX + ( anchorX -  tipX) / 5 * 4 - halfWidth;
					 segmentY[4] = tipY
							+ ( anchorY -  tipY) / 5 * 4 - halfHeight;
					 segmentX[3] =  tipX + ( anchorX -  tipX) / 5 * 3 - halfWidth;
					 segmentY[3] =  tipY
							+ ( anchorY -  tipY) / 5 * 3 - halfHeight;
					 segmentX[2] =  tipX
							+ ( anchorX -  tipX) / 5 * 2 - halfWidth;
					 segmentY[2] =  tipY
							+ ( anchorY -  tipY) / 5 * 2 - halfHeight;
					 segmentX[1] =  tipX
							+ ( anchorX -  tipX) / 5 - halfWidth;
					 segmentY[1] =  tipY + ( anchorY -  tipY) / 5
							- halfHeight;
					 segmentX[0] =  tipX - halfWidth;
					 segmentY[0] =  tipY - halfHeight;
				} else if ( tipY < 32 || Math.abs( tipX -  anchorX) > 75) {
					 stage = 4;
					int halfWidth = GamePainter.sprites[14].getWidth() / 2;
					int halfHeight = GamePainter.sprites[14].getHeight() / 2;
					 segmentX[3] =  tipX
							+ ( anchorX -  tipX) / 4 * 3 - halfWidth;
					 segmentY[3] =  tipY
							+ ( anchorY -  tipY) / 4 * 3 - halfHeight;
					 segmentX[2] =  tipX
							+ ( anchorX -  tipX) / 4 * 2 - halfWidth;
					 segmentY[2] =  tipY
							+ ( anchorY -  tipY) / 4 * 2 - halfHeight;
					 segmentX[1] =  tipX
							+ ( anchorX -  tipX) / 4 - halfWidth;
					 segmentY[1] =  tipY + ( anchorY -  tipY) / 4
							- halfHeight;
					 segmentX[0] =  tipX - halfWidth;
					 segmentY[0] =  tipY - halfHeight;
				} else if ( tipY < 48 || Math.abs( tipX -  anchorX) > 50) {
					 stage = 3;
					int halfWidth = GamePainter.sprites[14].getWidth() / 2;
					int halfHeight = GamePainter.sprites[14].getHeight() / 2;
					 segmentX[2] =  tipX
							+ ( anchorX -  tipX) / 3 * 2 - halfWidth;
					 segmentY[2] =  tipY
							+ ( anchorY -  tipY) / 3 * 2 - halfHeight;
					 segmentX[1] =  tipX
							+ ( anchorX -  tipX) / 3 - halfWidth;
					 segmentY[1] =  tipY + ( anchorY -  tipY) / 3
							- halfHeight;
					 segmentX[0] =  tipX - halfWidth;
					 segmentY[0] =  tipY - halfHeight;
				} else if ( tipY < 64 || Math.abs( tipX -  anchorX) > 25) {
					 stage = 2;
					int halfWidth = GamePainter.sprites[14].getWidth() / 2;
					int halfHeight = GamePainter.sprites[14].getHeight() / 2;
					 segmentX[1] =  tipX + ( anchorX -  tipX) / 2
							- halfWidth;
					 segmentY[1] = tipY
							+ ( anchorY -  tipY) / 2 - halfHeight;
					 segmentX[0] =  tipX - halfWidth;
					 segmentY[0] =  tipY - halfHeight;
				} else {
					 stage = 1;
					 segmentX[0] = tipX
							- GamePainter.sprites[14].getWidth()
							/ 2;
					 segmentY[0] = tipY
							- GamePainter.sprites[14].getHeight()
							/ 2;
				}
				 // The candy flies from the highest index, the segment nearest the anchor.
				 segmentIndex =  stage - 1;
			}
		}
	}

	/**
	 * Each true call lowers segmentIndex by one, so candyX and candyY (index+1) point at the
	 * segment just reached. For stage 3 the calls yield segments 2, 1 and 0, and the fourth call
	 * returns false.
	 */
	public boolean isCandyFlying() {
		if ( launched) {
			if (segmentIndex >= 0) {
				 segmentIndex--;
				return true;
			}
		}
		return false;
	}

	public int candyX() {
		return segmentX[ segmentIndex + 1];
	}

	public int candyY() {
		return segmentY[ segmentIndex + 1];
	}

	/**
	 * Reads the already lowered index, so segment 4 (stage 5 only) gives frame 2, segments 2-3
	 * give frame 1 and segments 0-1 give frame 0.
	 */
	public int candyFrame() {
		int frame = 0;
		switch ( segmentIndex) {
		case -1:
		case 0:
			frame = 0;
			break;
		case 1:
		case 2:
			frame = 1;
			break;
		case 3:
			frame = 2;
			break;
		}
		return frame;
	}

	/**
	 * Returns true once the index has dropped below 0, meaning the tip segment has been reached.
	 * It also clears launched, so launch can fire again.
	 */
	public boolean isCandyHit() {
		if ( launched) {
			if ( segmentIndex < 0) {
				 launched = false;
				 stage = 0;
				return true;
			}
		}
		return false;
	}

	public boolean checkCatch(  int x, int y) {
		// The catch box spans y from anchorY-6 to anchorY+15 and starts at anchorX-18. Its right
		// edge is anchorX+2 while charge is below chargeStep and anchorX+15 from then on, and each
		// true result costs one of GameScreen.lives.
		if ( anchorY - y <= 6 && y - anchorY < 16) {
			if ( charge < chargeStep) {
				if ( anchorX - x <= 18 && x - anchorX < 3) {
					 GameScreen.lives--;
					return true;
				}
			} else if ( charge < maxCharge) {
				if (  anchorX - x <= 18 && x - anchorX < 16) {
					 GameScreen.lives--;
					return true;
				}
			} else if ( charge == maxCharge) {
				if (  anchorX - x <= 18 && x - anchorX < 16) {
					 GameScreen.lives--;
					return true;
				}
			}
		}
		return false;
	}
}
