/*
 * Drives one animated court figure: a table of routes, each holding four image ids indexed by
 * facing direction, plus an Animation that tracks the applied image and frame. The constructor
 * loads one route and applies it. update picks a direction from the movement deltas, reapplies the
 * current route when that direction changes, asks the canvas for a screen position, then steps the
 * frame. paint records the drawn area for drawCached. setEngine must run first, since loading uses
 * the static cache.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Player
{

	public static BasketballCanvas engine;
	private Random random = new Random(System.currentTimeMillis());
	public Animation state = new Animation(null);
	public int currentRoute[];
	public int height;
	//bit 1: visible, bit 2: keep the current direction on the next update, bit 4: dirty
	public int flags;
	public int scoreChance;
	public int startY;
	public int lastX;
	public int lastY;
	public int lastZ;
	public int animTimer;
	public int speed;
	public int repeatCount;
	public int layer;
	public int deltaX;
	public int deltaY;
	public int deltaZ;
	public static ImageCache assets;
	public int routes[][];
	public int selection = -1;
	//area covered by the last paint
	public int drawX,  drawY,  drawWidth,  drawHeight;

	public static void setEngine(BasketballCanvas canvas)
	{

		engine = canvas;
		assets = engine.images;
	}

	public Player(String s, int i)
	{

		routes = buildRoutes(s, i);
		selectRoute(0);
	}

	public void releaseAssets()
	{

		for (int i = 0; i < routes.length; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				// The inner bound of 4 matches the four direction slots that buildRoutes puts in
				// each route.
				assets.release(routes[i][j]);
			}
		}
	}

	public int[][] buildRoutes(String s, int i)
	{

		int ai[] = new int[4];
		for (int j = 0; j < ai.length; j++)
		{
			ai[j] = readAssetId(s, i);
		}
		return new int[][]
		{
			ai
		};
	}

	public void applyRoute(int ai[])
	{

		int i = ai[state.direction];
		// Skips the reload when this direction's image is already applied; if the cache returns no
		// handle, appliedId and the frame data keep their old values.
		if (state.appliedId == i)
		{
			return;
		}
		currentRoute = ai;
		state.sprite = engine.images.getHandle(i);
		if (state.sprite == null)
		{
			return;
		}
		state.appliedId = i;
		// The cache's rect carries frame count in w, ticks per frame in h and frame size in x and
		// y.
		Rect rect = engine.images.getRect(i);
		state.frameCount = rect.w;
		state.ticksPerFrame = rect.h;
		state.frameWidth = rect.x;
		state.frameHeight = rect.y;
		// Keeps the frame index inside the new image, e.g. frame 5 on a 4-frame image restarts at
		// 0.
		if (state.currentFrame >= rect.w)
		{
			state.currentFrame = 0;
		}
	}

	public void selectRoute(int i)
	{

		applyRoute(routes[i]);
	}

	public int indexOfRoute()
	{

		for (int i = 0; i < routes.length; i++)
		{
			// Compares references, so only an array taken from routes itself is found.
			if (currentRoute == routes[i])
			{
				return i;
			}
		}
		return -1;
	}

	public void advanceFrame()
	{

		state.advanceFrame();
	}

	public int computeDirection()
	{

		// Depth movement wins over sideways: +z gives 2, -z gives 0, +x gives 1, -x gives 3.
		// With no movement the direction stays the same.
		if (deltaZ > 0)
		{
			return 2;
		}
		if (deltaZ < 0)
		{
			return 0;
		}
		if (deltaX > 0)
		{
			return 1;
		}
		if (deltaX < 0)
		{
			return 3;
		}
		return state.direction;
	}

	public void update()
	{

		int i;
		// Bit 2 holds the direction for one update only and is cleared here by XOR.
		if ((flags & 2) != 0)
		{
			i = state.direction;
			flags ^= 2;
		}
		else
		{
			i = computeDirection();
		}
		if (state.direction != i)
		{
			state.direction = i;
			applyRoute(currentRoute);
		}
		engine.updateScreenPosition(this);
		advanceFrame();
	}

	public void markDirty()
	{
		flags |= 4;
	}

	public void paint(Graphics g)
	{

		if ((flags & 1) == 0)
		{
			return;
		}
		SpriteImage sprite = engine.images.getHandle(state.appliedId);
		if (state.frameCount == 0)
		{
			state.frameWidth = sprite.getWidth();
		}
		else
		{
			// Frames sit side by side, e.g. a 96 px wide sprite with 4 frames gives 24 px each; a
			// count of 0 treats the whole image as one frame.
			state.frameWidth = sprite.getWidth() / state.frameCount;
		}
		state.frameHeight = sprite.getHeight();
		state.paintX = state.screenX;
		state.paintY = state.screenY;
		sprite.drawWithFlip(g, state.currentFrame, state.paintX, state.paintY);
		drawX = state.paintX;
		drawY = state.paintY;
		drawWidth = state.frameWidth;
		drawHeight = state.frameHeight;
	}

	public void drawCached(Graphics g)
	{
		engine.drawCourt(g, drawX, drawY, drawWidth, drawHeight);
		if ((flags & 4) != 0)
		{
			// -6 is ~5, so this clears the visible and dirty bits and keeps bit 2; paint then
			// draws nothing until bit 1 is set again.
			flags &= -6;
		}
	}

	public static int readAssetId(String s, int i)
	{
		return assets.loadImage(s, i, 3);
	}

	public static int[] readAssetRoute(String s, int i)
	{
		return assets.loadLeftRight(s, i, 3);
	}

	public int[] getRoute(int i)
	{
		return routes[i];
	}

	public void tick()
	{
	}

	public void setSelection(int i)
	{
		selection = i;
	}

	public int nextRandom()
	{
		int i = random.nextInt();
		if (i < 0)
		{
			// Maps negatives without overflow: -1 becomes 0 and Integer.MIN_VALUE becomes
			// Integer.MAX_VALUE, where plain negation would leave MIN_VALUE negative.
			i = -(i + 1);
		}
		return i;
	}
}
