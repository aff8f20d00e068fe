/*
 * Models one enemy that sways randomly around a jittered base position, can slide in x toward a
 * target, and keeps a separate fire origin. update moves it once per tick, draw centers sprite
 * 7+kind on baseX+offsetX, baseY, and checkHit tests a point against two rectangles per kind,
 * scoring by distance to the hit center. The constructor leaves that center at 0, and respawn sets
 * it for each kind.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {

	/**
	 * Static, so each constructor call overwrites it for all enemies.
	 */
	public static GameScreen game;

	public int baseX, baseY ;
	public int kind;
	public int  offsetX, fireX;
	public int frame;
	
	public int  fireY;
	public boolean  hidden;
	/**
	 * Bounds the sway offset on both sides; respawn lowers it from 19 to 10.
	 */
	public int slotIndex, limit = 19;
	public boolean movingLeft;
	
	public boolean moving;
	public int  targetX;

	public boolean pendingHit;
	public int  hitCenterX, hitCenterY;

	/**
	 * For each kind, indices 0-1 bound the first hit rectangle and 2-3 the second, relative to
	 * baseX+offsetX; hitRangesY holds the matching y bounds relative to baseY.
	 */
	public static int[][] hitRangesX = { { -8, 8, -3, 2 }, { -6, 5, -4, 3 },
			{ -6, 5, -6, 7 }, { -11, 6, 0, 6 }, { -6, 5, -5, 4 },
			{ -8, 2, -8, 7 } };

	public static int[][] hitRangesY = { { -5, 7, -8, 7 }, { -10, 3, -10, 8 },
			{ -9, 7, -5, -1 }, { 0, 6, -11, 6 }, { -8, 0, -8, 6 },
			{ -8, 5, 0, 4 } };

	public Enemy(GameScreen  screen,   int x, int y, int  kind, int slot) {
		game = screen; 
		baseX = GameScreen.randomInt(5) - 2 + x;
		baseY = GameScreen.randomInt(15) - 7 + y;
		 this.kind = kind;
		 slotIndex  = slot;
		 offsetX = 0;
		 frame = 0;
		 hitCenterX = 0 ;
		 hitCenterY  = 0;
	}

	public void update() {
		if ( moving) {
			if (baseX < targetX)
				 baseX++;
			else if (baseX > targetX)
				 baseX--;
			if (baseX == targetX)
				 moving = false;
		} else {
			int k;
			// At either sway bound the direction always flips; elsewhere it flips only when
			// randomInt(limit) returns 0.
			if ( offsetX == limit || offsetX == -limit)
				k = 0;
			else
				k = GameScreen.randomInt(limit);
			if (k == 0)
				 movingLeft = !movingLeft;
			if ( movingLeft)
				 offsetX--;
			else
				 offsetX++;
		}
	}

	public void moveTo(  int x) {
		 targetX = x;
		 moving  = true;
	}

	public boolean isAvailable() { 
		if (GameScreen.randomInt(2) == 0  
				&& GameScreen.enemySlots[slotIndex] == -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fixes the shot origin at the sprite's drawn center, so later sway does not move the shot.
	 */
	public void captureCenter() {
		frame = 0;
		fireX = baseX + offsetX;
		 fireY = baseY;
	}

	public void shiftY(  int dy) {
		 fireY += dy;
	}

	public int nextFrame() {
		frame = (frame + 1) % 2;
		return frame;
	}

	public void clearFire() { 
		fireY = 128;
	}

	public void draw(Graphics g) {
		if (!hidden)
			g.drawImage(GamePainter.sprites[7 + kind], baseX + offsetX
					- GamePainter.sprites[7 + kind].getWidth() / 2, baseY
					- GamePainter.sprites[7 + kind].getHeight() / 2,
					Graphics.TOP | Graphics.LEFT);
	}

	public void respawn(int x, int y, int kind) {
		 baseX = x + GameScreen.randomInt(5)
				- 2;
		 baseY = y + GameScreen.randomInt(15) - 7;
		 this.kind = kind;
		 offsetX = 0;
		 frame = 0;
		 hidden = false;
		 limit = 10;
		 moving = false;
		 targetX = x;
		if (kind == 0 || kind == 1 || kind == 4) {
			 // Integer division truncates toward zero, so kind 0 gives x (-8+8-3+2)/4 = 0.
			 hitCenterX = (hitRangesX[kind][0] + hitRangesX[kind]
					[1] + hitRangesX[kind][2] + hitRangesX[kind]
					[3]) / 4;
			 hitCenterY = (hitRangesY[kind][0] + hitRangesY[kind]
					[1] + hitRangesY[kind][2] + hitRangesY[kind]
					[3]) / 4;
		} else if (kind == 2 || kind == 5) {
			 hitCenterX = (hitRangesX[kind][0] + hitRangesX[kind]
					[1]) / 2;
			 hitCenterY = (hitRangesY[kind][0] + hitRangesY[kind]
					[1]) / 2;
		} else if (kind == 3) {
			 // Pairs the second rectangle's left bound with the first rectangle's right bound:
			 // (0+6)/2 = 3.
			 hitCenterX = (hitRangesX[kind][2] + hitRangesX[kind]
					[1]) / 2;
			 hitCenterY = (hitRangesY[kind][0] + hitRangesY[kind]
					[1]) / 2;
		}
	}

	public void hide() { 
		offsetX = 0;
		 hidden = true;
	}

	public boolean checkHit(int x, int y) {
		// d is the Manhattan distance to the hit center, so a shot 3 right of it and 2 below it
		// (d=5) that lands inside either rectangle adds 30.
		int d = Math.abs(x -  ( baseX +  hitCenterX + offsetX))
				+ Math.abs(y - ( baseY +  hitCenterY));
		if (x >= baseX + hitRangesX[kind][0] + offsetX
				&& x <=  baseX + hitRangesX[kind][1] + offsetX
				&& y >=  baseY + hitRangesY[kind][0]
				&& y <= baseY + hitRangesY[kind][1]) {
			if (d < 2) 
				GameScreen.score += 100;
			else if (d < 4) 
				GameScreen.score += 50;
			else if (d < 6) 
				GameScreen.score += 30;
			else if (d < 8) 
				GameScreen.score += 20;
			else 
				GameScreen.score += 10;
			return true;
		}
		if (x >= baseX  + hitRangesX[kind][2] + offsetX
				&& x <=  baseX  + hitRangesX[kind][3] + offsetX
				&& y >=  baseY  + hitRangesY[kind][2]
				&& y <= baseY + hitRangesY[kind][3]) {
			if (d < 2) 
				GameScreen.score += 100;
			else if (d < 4) 
				GameScreen.score += 50;
			else if (d < 6)
				GameScreen.score += 30;
			else if (d < 8) 
				GameScreen.score += 20;
			else 
				GameScreen.score += 10;
			return true;
		}
		return false;
	}

	public boolean consumeHit() {
		// Reports a set flag once and clears it as it is read.
		if ( pendingHit) {
			 pendingHit = false;
			return true;
		}
		return false;
	}

}
