/*
 * Runs one court actor as a per-tick state machine: tick() dispatches on selection to a handler
 * that moves the actor on the lastX/lastZ plane, runs a jump arc in lastY, and changes state
 * through setSelection. Handlers share a ball Projectile, a net Actor and a rival EnemyActor, and
 * coordinate with them mostly through flag bits on each object and through counters and key bits
 * on engine. Setup runs in order: construct, bindPartners, then buildRoutes for the frame-set
 * table, then recolorFrames once routes and assets hold those sets. Flag 0x40 on the actor
 * switches between two sets of timings, thresholds and statistics counters throughout.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * tick() runs the handler for the current selection; handlers call update() themselves,
 * so a selection with no case here does not advance.
 */
public class EnemyActor extends Player {
	/**
	 * Percentage threshold for launchAttack: a meter reading at or above it gives the ball
	 * scoreChance 256, below it -1.
	 */
	public int shotPower;
	/**
	 * Divisor in the meterBase and scoreChance formulas; the reach term scales by (maxReach -
	 * trgt) / maxReach.
	 */
	private static final int maxReach = GameMIDlet.distance(-165, -255);
	/**
	 * Divisor for the rival-distance (apex) term in the meterBase and scoreChance formulas.
	 */
	private static final int speedScale = GameMIDlet.distance(-330, -255);
	/**
	 * Rival distance at or above which updateChase may break off into a jump on a coin flip.
	 */
	private static final int alignDistance = GameMIDlet.toFixed(3);
	/**
	 * Rival, ball and net are set only by bindPartners; almost every handler dereferences them.
	 */
	private EnemyActor rival;
	private Projectile ball;
	private Actor net;
	/**
	 * Raised by 2 on the first tick of onHitTarget.
	 */
	public int score;
	/**
	 * Cleared by every setSelection and at the start of every tickFall; only tickFall sets it, for
	 * flag 0x40 actors.
	 */
	public boolean attackReady;

	/**
	 * Prefix that loadFrameSet puts before every asset name; null means names are used bare.
	 */
	private String resourcePath;
	/* pallete remap */
	public short   paletteMap[] = new short[6];	
	
	/**
	 * All state beyond the Player fields comes later, from bindPartners and buildRoutes.
	 */
	public EnemyActor(String s, int i)
	{
		super(s, i);
	}
	
	/**
	 * Must be called before any state handler runs; rival, ball and net are dereferenced
	 * without null checks.
	 */
	public void bindPartners(EnemyActor e, Projectile p, Actor a)
	{
		rival = e;
		ball = p;
		net = a;
	}
	
	/**
	 * Returns an 8x4 table of asset ids, the shape recolorFrames walks through routes.
	 */
	public int[][] buildRoutes(String rsc, int s)
	{
		try {
			// The stream is opened only to test whether the resource exists and is closed at once.
			// If it exists, names are prefixed with rsc + ".dat:/", otherwise they are bare.
			resourcePath = "/" + rsc + ".dat";
			InputStream is = getClass().getResourceAsStream(resourcePath);
			if(null != is) {				
				is.close();
				resourcePath = rsc + ".dat:/";
			}
			else
				resourcePath = null;
		}	
		catch(IOException ex) { }		
		
		int sets[][] = new int[8][];
		
		// Slots 1 and 6 are built with the same arguments, so they hold equal ids.
		sets[0] = loadFrameSet(rsc, "Stnd", true, 3, false);
		sets[1] = loadFrameSet(rsc, "Stnd", false, 1, false);
		sets[2] = loadFrameSet(rsc, "Run", true, 4, false);
		sets[3] = loadFrameSet(rsc, "Run", false, 4, false);
		sets[4] = loadFrameSet(rsc, "Jump", true, 2, true);
		sets[5] = loadFrameSet(rsc, "Jump", false, 2, false);
		sets[6] = loadFrameSet(rsc, "Stnd", false, 1, false);
		sets[7] = loadFrameSet(rsc, "Dunk", true, 2, true);
		return sets;
	}
	
	/**
	 * Builds one int[4]: slots 0 and 2 share one readAssetId result, slots 3 and 1 come from a
	 * route. E.g. "Stnd" with bl true reads nm+"B_d" with fm 3 into 0 and 2, then the route of
	 * nm+"NB" with count 1.
	 */
	private int[] loadFrameSet(String nm, String tm, boolean bl, int fm, boolean ffh)
	{
		String blah = (bl) ? "B" : "NB";
		nm += tm;
		// The prefix is applied after tm is appended, so the full name is prefix + rsc + tm +
		// suffix.
		nm = ((null != resourcePath)?resourcePath:"") + nm;
		int[] grph = new int[4];
		// ffh only picks the "_u" or "_d" suffix; either way slots 0 and 2 end up equal.
		if(ffh) {
			grph[2] = readAssetId(nm + blah + "_u", fm);
			grph[0] = grph[2];
		}
		else {
			grph[0] = readAssetId(nm + blah + "_d", fm);
			grph[2] = grph[0];
			
		}
		int[] anims;
		// A non-B Jump reuses the B route and a B stand reads the NB route with count 1. A non-B
		// stand reads no route and repeats its own frame id; every other set reads its own route.
		if(tm.equals("Jump") && !bl)
			anims = readAssetRoute(nm + "B", fm);
		else if(tm.equals("Stnd") && bl)
			anims = readAssetRoute(nm + "NB", 1);
		else if(tm.equals("Stnd") && !bl)
		{
			anims = new int[2];
			anims[0] = grph[2];
			anims[1] = grph[2];
		}
		else
			anims = readAssetRoute(nm + blah, fm);
		// Whatever route is read must hold at least two entries, or this throws.
		grph[3] = anims[0];
		grph[1] = anims[1];
		return grph;
	}
	
	/**
	 * Rewrites all 32 sprite images in place, so routes and assets must already be filled. Each
	 * image is copied into a fresh image, its pixels are read, six exact values are swapped for
	 * paletteMap entries, and the result replaces the handle's image.
	 */
	public void recolorFrames()
	{			
		for(int i = 0; i < 8; ++i) {
			for(int j = 0; j < 4; ++j) {				
				SpriteImage si = assets.getHandle(routes[i][j]);
				Image img = si.getImage();
				
				int w = img.getWidth();
				int h = img.getHeight();
				
				// Anchor 20 in the drawImage below is TOP|LEFT in MIDP, so the copy lines up at
				// (0, 0).
				Image img2 = DirectUtils.createImage(w, h, 0xFF00FF);
				
				DirectGraphics dg = DirectUtils.getDirectGraphics(img2.getGraphics());
				dg.drawImage(img, 0, 0, 20, 0);
				
				short[] pixels = new short[w * h];
				
				dg.getPixels(pixels, 0, w, 0, 0, w, h, DirectGraphics.TYPE_USHORT_4444_ARGB);
				
				// The six tests are independent ifs, not else-if, so a replaced pixel is tested
				// again by the later checks. E.g. if paletteMap[0] equals a later source value,
				// that pixel is replaced a second time.
				for(int k = 0; k < w*h; ++k) {
					if((-1) == pixels[k]) // 0xFFFF
						 pixels[k] = paletteMap[0];
					if(-820 == pixels[k]) // 0xFCCC
						 pixels[k] = paletteMap[1];
					if(-1639 == pixels[k]) // 0xF999
						 pixels[k] = paletteMap[2];
					if(-1024 == pixels[k]) // 0xFC00
						 pixels[k] = paletteMap[3];
					if(-1792 == pixels[k]) // 0xF900
						 pixels[k] = paletteMap[4];
					if(-2560 == pixels[k]) // 0xF600
						 pixels[k] = paletteMap[5];
					
				}
				
				// The pixels are written back into img2 with transparency on, and img2 then
				// becomes the handle's image.
				dg.drawPixels(pixels, true, 0, w, 0, 0, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
				pixels = null;
				
				si.setImage(img2);
				img2 = null;
				img = null;
				dg = null;
			}		
		}
	}

	
	/**
	 * Selection 14, -1 and any other value outside the cases do nothing this tick, not even
	 * update().
	 */
	public void tick()
	{
		switch(selection)
		{
			case 0:
				updateApproach();
				break;
			case 1:
				updateGuard();
				break;
			case 2:
				updateChase();
				break;
			case 3:
				updateRetreat();
				break;
			case 4:
				updateStun();
				break;
			case 5:
				updateDash();
				break;
			case 6:
				updateFall();
				break;				
			case 7:
				onHitTarget();
				break;		
			case 8:
				updateHurt();
				break;
			case 9:
				updateLeap();
				break;				
			case 10:
				updateAim();
				break;				
			case 11:
				updateJumpAttack();
				break;
			case 12:
				updateCounter();
				break;
			case 13:
				updateReturn();
				break;	
			case 15:
				updateWait();
				break;				
			case 16:
				updateStunned();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Every state change clears attackReady, so it only stays true within the tickFall tick that
	 * set it.
	 */
	public void setSelection(int v)
	{
		super.setSelection(v);
		attackReady = false;
	}
	
	/**
	 * On arrival the actor takes route 1, sets flag 0x20 and goes to selection -1, which tick()
	 * ignores.
	 */
	private void updateApproach()
	{
		if(moveTowardTarget(0)) {
			applyRoute(getRoute(1));
			flags |= 0x20;
			setSelection(-1);
		}
		else if(isOverlapping(this, rival) && (flags & 0x10) != 0) {
			// While overlapping the rival, a flag 0x10 actor is pushed 40 away from it on x and
			// then stepped again toward the target.
			if(lastX > rival.lastX)
				lastX += 40;
			else
				lastX -= 40;
			moveTowardTarget(0);
		}
		update();
	}
	
	/**
	 * Key-driven handler. Key bits 1, 2, 4 and 8 steer through computeVelocity and key 16 acts;
	 * the position is clamped and checkOffscreen may mark the ball before any action.
	 */
	private void updateGuard()
	{
		computeVelocity();
		clampPosition();
		checkOffscreen();
		if((flags & 0x10) != 0)
		{
			// Key 16 acts only while the ball has neither 0x10 nor 0x80; the ball is first placed
			// on the floor at the actor.
			if((engine.keyFlags & 16) != 0 && (ball.flags & 0x90) == 0) {
				ball.lastX = lastX;
				ball.lastY = 0;
				ball.lastZ = lastZ;			
				// A ball without 0x40 ends the play with playResult 7 and engine flag 0x8000
				// instead of a shot.
				if((ball.flags & 0x40) == 0) 
				{
					engine.flags |= 0x8000;
					engine.playResult = 7;				
				} 
				else if(isInRange() && !isBlocked()) 
				{
					startCharge();
				} 
				else if((ball.flags & 0x400) == 0) 
				{
					// meterBase = 68 - 6*apex/speedScale - 61*(maxReach - trgt)/maxReach, then a
					// skill offset. E.g. apex 0 and trgt equal to maxReach give 68; at skill 0
					// that drops to 28.
					int trgt = GameMIDlet.distance(lastX + 20, lastZ);
					int apex = GameMIDlet.distance(lastX - rival.lastX, lastZ - rival.lastZ);
					engine.meterBase = 68;
					engine.meterBase -= (6 * apex) / speedScale;
					engine.meterBase -= (61 * (maxReach - trgt))/ maxReach;
					// skill level adjustment
					if(0 == engine.skillLevel)
						engine.meterBase -= 40;
					else if(1 == engine.skillLevel)
						engine.meterBase += 0;
					else if(2 == engine.skillLevel)
						engine.meterBase += 55;
					// The meter restarts at 0, and selection 6 runs the jump through tickFall.
					engine.meterHeight = 0;
					startRecover();
					setSelection(6);
				}
				// Key 16 is consumed whichever branch ran, even none. The early return skips
				// checkPlayerCollision for this tick.
				engine.keyFlags &= ~16;
				update();
				return;
			}
			// Reaching here with key 16 held means the ball had 0x10 or 0x80, so key 16 with no
			// direction starts a jump attack.
			if((engine.keyFlags & 15) == 0) 
			{
				state.direction = 2;
				if((ball.flags & 0x90) != 0) 
				{
					if((engine.keyFlags & 16) != 0) {
						startAttack();
						setSelection(4);
					} 
					else 			
						selectRoute(1);
				} 
				else			
					selectRoute(0);		
			} 
			else 
			{
				if((ball.flags & 0x90) != 0)			
					selectRoute(3);			
				else
					selectRoute(2);
			}
		
		} 
		else
		{
			// Without flag 0x10, key 16 picks the attack by the ball and the rival. A 0x10 ball
			// with the rival dashing (selection 5) gives 11, with the rival within 48 gives 12;
			// otherwise the result is 4.
			if((engine.keyFlags & 15) == 0) {
				selectRoute(1);				
			} else {
				selectRoute(3);				
			}
			if((engine.keyFlags & 16) != 0) 
			{
				int apex = GameMIDlet.distance(lastX - rival.lastX, lastZ - rival.lastZ);
				if((ball.flags & 0x10) != 0) 
				{
					if(rival.selection == 5) 
					{
						startAttack();
						setSelection(11);
					} 
					else if(apex <= 48) 
					{
						startAttack();
						setSelection(12);
					}
					else
					{
						startAttack();
						setSelection(4);
					}
				} 	
				else
				{
					startAttack();
					setSelection(4);
				}
				
				// All key bits are cleared, not only 16.
				engine.keyFlags = 0;
			}
		}
		checkPlayerCollision();
		update();
	}
	
	/**
	 * Steps toward (animTimer, repeatCount) at rate layer, with deltaX applied to lastX and deltaZ
	 * to lastZ. Returns true only when already within val, snapping onto the target; a moving
	 * step never overshoots on either axis.
	 */
	private boolean moveTowardTarget(int val)
	{
		// The offset is from the target (animTimer, repeatCount) to the actor. After
		// normalizeArray runs on it, the step is its negation scaled by layer.
		int[] o = new int[]{ lastX - animTimer, lastZ - repeatCount };		
		if(GameMIDlet.normalizeArray(o) <= val) {
			lastX = animTimer;
			lastZ = repeatCount;
			return true;
		}
		else {
			deltaX = -GameMIDlet.mulFixed(layer, o[0]);					
			deltaZ = -GameMIDlet.mulFixed(layer, o[1]);
			lastX += deltaX;
			lastZ += deltaZ;
			// Each axis is clamped only in the direction it moved, so a step never carries past
			// the target.
			if(deltaX < 0 && lastX < animTimer)
				lastX = animTimer;
			if(deltaX > 0 && lastX > animTimer)
				lastX = animTimer;
			if(deltaZ < 0 && lastZ < repeatCount)
				lastZ = repeatCount;	
			if(deltaZ > 0 && lastZ > repeatCount)
				lastZ = repeatCount;	
		}
		return false;
	}
	
	/**
	 * layer is the walk speed: 8 below skill 2, else 9. Key 4 adds to lastZ and 8 subtracts;
	 * key 1 subtracts from lastX and 2 adds. Opposite keys held together cancel, and diagonals use
	 * mulFixed(layer, 45) on both axes.
	 */
	private void computeVelocity()
	{
		// The deltas are reset each call, so no keys means no movement.
		deltaX = 0;
		deltaZ = 0;
		if(engine.skillLevel < 2)
			layer = 8;
		else
			layer = 9;
		// The lastZ keys are tested first; with 4 and 8 both held, only the lastX keys count.
		if(((engine.keyFlags & 4) != 0) && (engine.keyFlags & 8) == 0) {
			if((engine.keyFlags & 1) != 0 && (engine.keyFlags & 2) == 0) {
				deltaX = -GameMIDlet.mulFixed(layer, 45);
				deltaZ = GameMIDlet.mulFixed(layer, 45);
			} else if((engine.keyFlags & 2) != 0 && (engine.keyFlags & 1) == 0) {
				deltaX = GameMIDlet.mulFixed(layer, 45);
				deltaZ = GameMIDlet.mulFixed(layer, 45);
			} else {
				deltaZ = layer;
			}
		} else if(((engine.keyFlags & 8) != 0) && (engine.keyFlags & 4) == 0) {
			if((engine.keyFlags & 1) != 0 && (engine.keyFlags & 2) == 0) {
				deltaX = -GameMIDlet.mulFixed(layer, 45);
				deltaZ = -GameMIDlet.mulFixed(layer, 45);
			} else if((engine.keyFlags & 2) != 0 && (engine.keyFlags & 1) == 0) {
				deltaX = GameMIDlet.mulFixed(layer, 45);
				deltaZ = -GameMIDlet.mulFixed(layer, 45);
			} else {
				deltaZ = -layer;
			}
		} else if(((engine.keyFlags & 1) != 0) && (engine.keyFlags & 2) == 0)
			deltaX = -layer;
		else if(((engine.keyFlags & 2) != 0) && (engine.keyFlags & 1) == 0)
			deltaX = layer;
		
		// updateFacing runs before the move and reads the new deltas.
		updateFacing();
		
		lastX += deltaX;
		lastZ += deltaZ;
		// A move that ends overlapping the rival is undone on both axes, so the actor stays put
		// that tick.
		if(isOverlapping(this, rival)) {
			lastZ -= deltaZ;
			lastX -= deltaX;
		}
	}
	
	private void updateFacing()
	{
			// For flag 0x10 actors only, engine.idleCounter counts consecutive ticks moving toward
			// x -20 for the current side: +x on side 1, +z on side 2, -x on side 3. Any other move
			// resets it; isInRange widens its inner radius with it.
			if(0 == (flags & 0x10)) return;
			
			switch(getSide())
			{
				case 1:
					if(deltaX > 0)
						engine.idleCounter += 1;
					else
						engine.idleCounter = 0;
					break;
				case 2:
					if(deltaZ > 0)
						engine.idleCounter += 1;
					else
						engine.idleCounter = 0;
					break;
				case 3:
					if(deltaX < 0)
						engine.idleCounter += 1;
					else
						engine.idleCounter = 0;
					break;
				default:
					break;
			}
	}
	

	/**
	 * Side relative to (-20, 0): 2 takes priority when -lastZ exceeds mulFixed(|px|, 45);
	 * otherwise 3 when lastX > -20 and 1 when lastX <= -20.
	 */
	private int getSide()
	{
		// returns 1, 2 or 3 depending on position relative to the rim
		int px = -20 - lastX;
		// clampPosition keeps lastZ at or below 0, so py is not negative. E.g. at (0, 0), px is
		// -20 and the side is 3; at lastX -20 with lastZ below 0, the side is 2.
		int py = 0 - lastZ;
		if(py > GameMIDlet.mulFixed(GameMIDlet.absValue(px), 45))
			return 2;
		if(px < 0)
			return 3;
		return 1;
	}
	
	/**
	 * Each actor's radius is (toFixed(255) / (toFixed(65) - 3*lastZ)) * 10 and the larger one
	 * is used; the lastZ gap counts double in the distance test.
	 */
	private static boolean isOverlapping(EnemyActor e1, EnemyActor e2)
	{		
		// collision radius grows with depth; the larger of both is used
		int i1 = GameMIDlet.toFixed(65);
		// lastZ is at most 0, so a more negative lastZ enlarges the divisor and shrinks the
		// radius. The division comes before *10, so the radius is a multiple of 10.
		i1 -= 3 * (e1.lastZ - 0);
		i1 = GameMIDlet.toFixed(255) / i1;
		i1 *= 10;

		int i2 = GameMIDlet.toFixed(65);
		i2 -= 3 * (e2.lastZ - 0);
		i2 = GameMIDlet.toFixed(255) / i2;
		i2 *= 10;

		if(i1 < i2)
			i1 = i2;
		i2 = approxDistance(e1.lastX - e2.lastX, (e1.lastZ - e2.lastZ) * 2);		
		if(i2 < i1)
			return true;
		return false;
	}
	
	/**
	 * Larger absolute component plus half the smaller. E.g. (30, 40) gives 40 + 15 = 55.
	 */
	private static int approxDistance(int dx, int dy)
	{
		if(dx < 0)
			dx = -dx;
		if(dy < 0)
			dy = -dy;
		return (dx > dy) ? dx + (dy >> 1) : dy + (dx >> 1);
	}
	
    /**
     * Keeps lastX in [-185, 145] and lastZ in [-255, 0]; returns true if anything was
     * clamped, which callers use to pick a new dart side.
     */
    private boolean clampPosition()
    {
    		boolean rslt = false;
	    if(lastX < -185) {
	        lastX = -185;
	        rslt = true;
	    } 
	    if(lastX > 145) {
	        lastX = 145;
	        rslt = true;
	    }
	    if(lastZ > 0) {
	    		rslt = true;
	        lastZ = 0;
	    }	    
	    if(lastZ < -255) {
	        lastZ = -255;
	        rslt = true;
	    }
	    return rslt;
	}
	
	private void checkOffscreen()
	{
		if((ball.flags & 0x40) != 0)
			return;
		// Sets ball flag 0x40 once, when farther than 250 from (-20, 0) or pressed against
		// lastZ -255.
		if(GameMIDlet.normalizePair(lastX + 20, lastZ) > 250 || -255 == lastZ)
			ball.flags |= 0x40;
	}
	
	/**
	 * Starts a standing jump: deltaY 9 gives tickTimer a 45-unit rise. The facing is 3, 0 or 1 for
	 * sides 1, 2 or 3; route 5 plays from frame 0.
	 */
	private void startAttack()
	{
		height = 0;
		deltaY = 9;
		deltaX = 0;
		deltaZ = 0;
		lastY = 0;
		
		switch(getSide())
		{
			case 1:
				state.direction = 3;
				break;
			case 2:
				state.direction = 0;
				break;
			case 3:
				state.direction = 1;
				break;
			default:
				break;
		}
		
		selectRoute(5);
		
		state.tickCount = 0;
		state.currentFrame = 0;
	}
	
	/**
	 * The rival blocks when it lies between the actor and x -20 on the actor's side with lastZ not
	 * below the actor's.
	 */
	private boolean isBlocked()
	{
		EnemyActor o = rival;
		boolean res = false;
		// assess whether the rival stands between this actor and the rim
		switch(getSide())
		{
			case 1:
				if(o.lastX <= -20 && o.lastX >= lastX && o.lastZ >= lastZ)
					res = true;
				break;
			case 2:
				if(o.lastZ >= lastZ && 
						((o.lastX <= -20 && lastX <= -20) || (o.lastX >= -20 && lastX >= -20)) &&
						 GameMIDlet.absValue(o.lastX + 20) <= GameMIDlet.absValue(lastX + 20))
					res = true;				
				break;
			case 3:
				if(o.lastX >= -20 && o.lastX <= lastX && o.lastZ >= lastZ)
					res = true;
				break;
			default:
				break;
		}
		// As a fallback, a rival with lastZ not below the actor's and lastX within 16 of -20
		// always blocks.
		if(!res && o.lastZ >= lastZ)		
		{
			if(o.lastX >= -36 && o.lastX <= -4)
				res = true;
		}
		return res;
	}
	
	private boolean isInRange()
	{
		int k;	
		int dst;
		// Every side gives k = -20, so dst is always the distance to (-20, 0).
		switch(getSide())
		{
			case 1:
				k = -20;
				break;
			case 2:
				k = -20;
				break;
			default:
				k = -20;
				break;
		}
		
		dst = approxDistance(lastX - k, lastZ - 0);
		// Beyond the outer limit (mulFixed of 100 with 80 or 48 by flag 0x40) the result is false.
		// Otherwise it is true only inside the inner limit, whose base 40 grows by 5 per
		// idleCounter tick; e.g. idleCounter 4 gives 60.
		if(((flags & 0x40) != 0 && dst > GameMIDlet.mulFixed(100, 80)) || 
				(((flags & 0x40) == 0) && (dst > GameMIDlet.mulFixed(100, 48))))
			return false;
		else if(((flags & 0x40) != 0 && (dst < GameMIDlet.mulFixed( engine.idleCounter * 5 + 40, 80))) ||
				(((flags & 0x40) == 0) && (dst < GameMIDlet.mulFixed(engine.idleCounter * 5 + 40, 48))))
			return true;
		else
			return false;
	}
	
	private void startCharge()
	{
		int side = getSide();
		int blahX, stepX;
		height = 0;
		
		// Every side targets (-20, 0) with target height speed = 80.
		switch(side)
		{
			default:
			case 1:
				animTimer = -20;
				repeatCount = 0;
				speed = 80;
				break;
			case 2:
				animTimer = -20;
				repeatCount = 0;
				speed = 80;
				break;
			case 3:
				animTimer = -20;
				repeatCount = 0;
				speed = 80;
				break;
		}
		
		int dst = GameMIDlet.normalizePair(animTimer - lastX, repeatCount - lastZ);
		blahX = animTimer - lastX;
		stepX = repeatCount - lastZ;
		// The offset is split into d = dst/layer equal steps, at least 1. E.g. dst 100 and layer 8
		// give d 12, so a 60 x-offset steps 5 and deltaY is 80/12 = 6. The remainders are why
		// updateDash snaps within 20.
		int d = dst / layer;
		if(0 == d)
			d = 1;
		deltaX = (blahX / d);
		deltaY = speed / d;
		deltaZ = (stepX / d);
		
		// setSelection runs before the direction, route and flags are set, because it clears
		// attackReady. Ball flag 0x10 is raised for the dash.
		setSelection(5);
		switch(side)
		{
			default:
			case 1:
				state.direction = 1;
				break;
			case 2:
				state.direction = 2;
				break;
			case 3:
				state.direction = 3;
				break;
		}
		selectRoute(7);
		flags |= 2;
		state.currentFrame = 0;
		state.tickCount = 0;
		ball.flags |= 0x10;
	}
	
	/**
	 * Like startAttack, but the facing equals the side number, route 4 is used, and the ball gets
	 * 0x30.
	 */
	private void startRecover()
	{
		height = 0;
		deltaY = 9;
		deltaX = 0;
		deltaZ = 0;
		lastY = 0;
		
		switch(getSide())
		{
			default:
			case 1: 
				state.direction = 1;
				break;
			case 2:
				state.direction = 2;
				break;
			case 3: 
				state.direction = 3;
				break;
		}
		
		selectRoute(4);
		
		state.tickCount = 0;
		state.currentFrame = 0;
		ball.flags |= 0x30;
	}
	
	private void updateDash()
	{		
		// done keeps an interrupted tick from calling update().
		boolean done =  false;
		flags |= 2;
		// Arrival needs lastX, lastZ and lastY all within 20 of their targets; the steps are
		// integer quotients, so an exact hit is not expected.
		if(lastY < (speed + 20) && lastY > (speed - 20) && 
				lastZ < (repeatCount + 20) && lastZ > (repeatCount  - 20) 
				&& lastX < (animTimer + 20) && lastX > (animTimer  - 20)) 
		{
			// On arrival the actor snaps to the target, and height 0 lets onHitTarget's one-shot
			// run next tick.
			lastX = animTimer;
			lastY = speed;
			lastZ =repeatCount;
			height = 0;
			setSelection(7);
		} else {
			height++;
			lastX += deltaX;
			// lastY stops rising once it reaches speed while x and z keep stepping.
			if(lastY < speed)
				lastY += deltaY;
			lastZ += deltaZ;
			state.tickCount = 0;
		}
		// check interrupts
		if((ball.flags & 0x200) != 0) 
		{
			lastY = 0;
			height = 0;
			done = true;
			setSelection(8);
		} 
		if(!done)
			update();
	}
	
	private void onHitTarget()
	{
		// Only the first tick scores. Later ticks just count height and stay in selection 7 until
		// another object changes the state.
		if(height == 0) // runs one shot
		{
			ball.flags &= ~0x20;
			net.flags |= 0x1;
			net.state.currentFrame = 0;
			net.height = 10;
			net.setSelection(0);
			state.tickCount = 0;
			state.currentFrame = 1;
			score += 2;
			// Flag 0x40 decides whether the match or the cpu dunk and two-point counters rise.
			if((flags & 0x40) != 0) 
			{
				engine.matchDunks++;
				engine.matchTwoPointAttempts++;
				engine.matchTwoPointMakes++;
			} 
			else 
			{
				engine.cpuDunks++;
				engine.cpuTwoPointAttempts++;
				engine.cpuTwoPointMakes++;
			}
			if(rival.indexOfRoute() == 3)
				rival.selectRoute(1);
			engine.playResult = 0;
			engine.scoreBarDirty = true;
			rival.state.tickCount = 0;
			engine.vibrate();
			// The rival goes idle, since selection -1 does nothing in tick().
			rival.setSelection(-1);
		}
		flags |= 2;
		height++;				
		update();
	}
	
	private void updateStun()
	{		
		// On landing the next state is 1 for flag 0x40, 2 for flag 0x10, otherwise 3. Until then,
		// a ball touch is checked each tick.
		if(tickTimer()) {
			if((flags & 0x40) != 0) 
			{
				setSelection(1);
			} else 
			if((flags & 0x10) != 0) {
				setSelection(2);
			} else {
				setSelection(3);
			}
		} else
			checkPlayerCollision();
		update();		
	}
	
	/**
	 * Holds frame 0 for three ticks, then lastY rises by deltaY while deltaY counts down, then falls
	 * by the now negative deltaY; returns true once lastY is back at 0. E.g. deltaY 9 rises
	 * 9+8+...+1 = 45. With flag 0x40 lastY snaps to 0 on the way down.
	 */
	private boolean tickTimer()
	{		
		height++;
		if(height <= 3)
			state.currentFrame = 0;
		else if(deltaY > 0) {
			state.currentFrame = 1;
			lastY += deltaY;
			deltaY--;
		} 
		else if(deltaY <= 0) {
			if((flags & 0x40) != 0) 
				lastY = 0;
			else
				lastY += deltaY;
			deltaY--;
			if(lastY <= 0) 
			{
				lastY = 0;
				return true;		
			}
		}
		return false;
	}
	
	/**
	 * Acts only while the ball has both 0x20 and 0x80. The hit radius u is half of toFixed(1),
	 * or half of 32 for a flag 0x40 actor below skill 2.
	 */
	private void checkPlayerCollision()
	{
		if((ball.flags & 0x20) == 0 || (ball.flags & 0x80) == 0)
			return;
		int u = GameMIDlet.toFixed(1);
		if((flags & 0x40) != 0 && engine.skillLevel < 2)
			u = 32;
		u >>= 1;
		int bng = 130 + lastY;
		// A hit is either within u by distance with ball.lastY under 130 + lastY and
		// ball.height at least 2, or the ball at lastY <= 0 and within u on each axis.
		if(((GameMIDlet.distance(lastX - ball.lastX, lastZ - ball.lastZ) <= u) && 
				(ball.lastY < bng && ball.height >= 2))
				|| (ball.lastY <= 0 && GameMIDlet.absValue(lastX - ball.lastX) <= u && 
						GameMIDlet.absValue(lastZ - ball.lastZ) <= u)) {
			// The outcome sets playResult -1, 5 or 6 and clears a different set of ball bits for
			// each.
			if((ball.flags & 0x200) != 0) 
			{
				engine.playResult = -1;
				ball.flags &= ~0x590;
			} 
			else if((flags & 0x10) == 0) 
			{
				engine.playResult = 5;
				ball.flags &= ~0x7D0;
			} 
			else 
			{
				engine.playResult = 6;
				ball.flags &= ~0x790;
			}
			// The ball goes idle on the floor and is marked dirty for redraw.
			ball.setSelection(-1);
			ball.lastY = 0;	
			ball.markDirty();			
			selectRoute(0);			
			// A flag 0x40 actor always returns to selection 1. A non-0x10 actor swaps players and
			// goes to 9, or to 2 when the ball had 0x200; that bit is only cleared afterwards, so
			// the test still sees it.
			if((flags & 0x40) != 0) 
			{
				if((flags & 0x10) == 0)
					engine.swapPlayers();
				setSelection(1);
				lastY = 0;
			} 
			else if((flags & 0x10) == 0) 
			{
				engine.swapPlayers();
				if((ball.flags & 0x200) == 0) 
					setSelection(9);
				else
					setSelection(2);
			} 
			else 
			{
				setSelection(2);
			}
			ball.flags &= ~0x200;
		}
	}
	
	private void updateFall()
	{
		// With the shot clock out and the ball not yet launched (no 0x1), actionMode drops to 0.
		if(engine.shotClock <= 0 && (ball.flags & 0x1) == 0)
			engine.actionMode = 0;
		if(tickFall()) {
			if((ball.flags & 0x200) != 0) 
			{
				height = 0;
				setSelection(8);
			} 
			else if((flags & 0x40) != 0) 
			{			
				setSelection(1);
			} 
			else 
			{
				chooseSpawnPoint();
				setSelection(10);
			}
			// Route 1 is applied after the new selection is set, on every landing.
			selectRoute(1);
		}
		update();
	}
	
	/**
	 * Same arc as tickTimer without the downward snap; returns true on the landing tick.
	 */
	private boolean tickFall()
	{
		attackReady = false;
		boolean rslt = false;
		height++;
		if(height <= 3)
			state.currentFrame = 0;
		else if(deltaY > 0) {
			state.currentFrame = 1;
			lastY += deltaY;
			deltaY--;
			// Actors without 0x40 launch at the top of the arc, when deltaY first reaches 0.
			if(deltaY == 0 && (flags & 0x40) == 0) {
				launchAttack();
			}
		} 
		else if(deltaY <= 0) {
			lastY += deltaY;
			deltaY--;
			if(lastY <= 0) 
			{
				lastY = 0;			
				// A flag 0x40 actor landing without a launch ends the play with playResult 9.
				if((flags & 0x40) != 0 && (ball.flags & 0x1) == 0 && (ball.flags & 0x20) != 0 && (ball.flags & 0x400) == 0) { 
					engine.flags |= 0x8000;
					engine.playResult = 9;
				}
				rslt = true;				
			}
		}
		
		if((flags & 0x40) != 0) {			
			// Key 32 launches at any point of the jump while the ball lacks 0x1, and is consumed
			// whenever handled.
			if((engine.keyFlags & 32) != 0 && (ball.flags & 0x1) == 0)
			{
				if((ball.flags & 0x400) == 0)
					launchAttack();
				engine.keyFlags &= ~32;
			}
			// attackReady holds only while the ball is unlaunched, has 0x20 and lacks 0x400.
			if( (ball.flags & 0x1) == 0 && (ball.flags & 0x20) != 0 && (ball.flags & 0x400) == 0)
				{
					attackReady = true;
				}
		}
		return rslt;
	}
	
	private void chooseSpawnPoint()
	{
		// The two low random bits pick one of four targets, so one is always set.
		int k = nextRandom() & 3;
		if(k == 0) {
			animTimer = 76;
			repeatCount = -32;
		} else if(k == 1) {
			animTimer = 12;
			repeatCount = -64;
		} else if(k == 2) {
			animTimer = -52;
			repeatCount = -64;
		} else if(k == 3) {
			animTimer = -116;
			repeatCount = -32;
		}
	}
	
	private void launchAttack()
	{
		Player p = ball;
		p.lastX = lastX;
		p.lastZ = lastZ;
		if(p.lastZ > 0)
			p.lastZ = 0;
		// Bit 0x1 marks the ball as launched; tickFall and updateFall test it.
		p.flags |= 0x1;
		p.layer = 10;
		p.height = 0;		
		// trgt is the launch distance from (-20, 0); apex is the distance to the rival.
		int[] o = new int[] { p.lastX + 20, p.lastZ - 0 };
		int trgt = GameMIDlet.normalizeArray(o);
		int apex = GameMIDlet.distance(lastX - rival.lastX, lastZ - rival.lastZ);
		if((flags & 0x40) != 0) 
		{
			// The meter as a percentage of 68 is compared with shotPower; e.g. meterHeight 51
			// gives 75.
			if(((engine.meterHeight * 100) / 68) >= shotPower) {
				p.scoreChance = 256;
				engine.playerSwitched = true;
			} else {
				p.scoreChance = -1;
				engine.playerSwitched = false;
			}
		} 
		else 
		{
			// scoreChance = 64 + 64*apex/speedScale + 128*(maxReach - trgt)/maxReach. E.g. apex 0
			// and trgt equal to maxReach give 64.
			p.scoreChance = 64;
			p.scoreChance += (64 * apex) / speedScale;
			p.scoreChance += (128 * (maxReach - trgt))/ maxReach;
		}
		
		// A launch counts as within reach under 250, unless the actor sits at lastZ 0 against
		// either lastX wall; otherwise the ball gets 0x100.
		if(trgt < 250 && (0 != lastZ || (-185 != lastX && 145 != lastX) )) 
		{			
			if((flags & 0x40) != 0)
				engine.matchTwoPointAttempts++;
			else
				engine.cpuTwoPointAttempts++;
		} 
		else 
		{			
			// Ball flag 0x100 marks the three-point case, and the three-point attempt counter
			// rises instead.
			p.flags |= 0x100;
			if((flags & 0x40) != 0)
				engine.matchThreePointAttempts++;
			else
				engine.cpuThreePointAttempts++;
		}
		
		int w = GameMIDlet.divFixed(trgt,p.layer) / 2;
		// The velocities negate the offset o, so the ball heads from the actor toward (-20, 0).
		// The ball starts from startY 130.
		p.deltaX = -GameMIDlet.mulFixed(p.layer, o[0]);
		p.deltaY = -GameMIDlet.mulFixed(-1, w);
		p.deltaZ = -GameMIDlet.mulFixed(p.layer, o[1]);
		p.startY = 130;
		p.setSelection(0);
	}
	
	private void updateChase()
	{
		EnemyActor o = rival;
		int siX = lastX + 20;
		int siY = lastZ - 0;
		int rsX = lastX - o.lastX;
		int rsY = lastZ - o.lastZ;
		int roX = o.lastX + 20;
		int roY = o.lastZ - 0;
		
		// d_si is the actor's distance to (-20, 0), d_rs its distance to the rival, and d_ro the
		// rival's distance to (-20, 0).
		int d_si = approxDistance(siX,siY);
		int d_rs = approxDistance(rsX,rsY);
		int d_ro = approxDistance(roX,roY);
		
		// clampPosition always runs first; the && binds tighter, so a new side is drawn on a clamp
		// or when neither 0x80 nor 0x100 is set.
		if(clampPosition() || (flags & 0x80) == 0 && (flags & 0x100) == 0) 
		{
			// out of bounds or no darting side yet: pick one at random
			flags &= ~0x80;
			flags &= ~0x100;
			if((nextRandom() & 1) != 0)
				flags |= 0x100;
			else
				flags |= 0x80;
		}
		
		int coinflip = nextRandom() & 1;

		// Closer to x -20 than the rival: one time in four the actor heads there through selection
		// 13, running updateReturn in the same tick; otherwise it jumps.
		if(d_si < d_ro)
		{
			if(rollChance()) {
				animTimer = -20; 
				repeatCount = 0; 
				selectRoute(2);
				setSelection(13);
				updateReturn();
			}
			else
			{
				startRecover();
				setSelection(6);
				update(); return;
			}
		} else {
			if(d_rs >= alignDistance && 0 != coinflip) 
			{
				startRecover();
				setSelection(6);
				update();
				return;
			}
			int delta_side = directionTo(this, o);
			// Each direction code picks a target 80 away. Code 2 steps sideways by the side bit
			// (0x100 to -x, 0x80 to +x), codes 5 to 7 target (-20, 0), and code 9 targets x -20
			// with z 80 lower.
			int offset = 80;
			int offsetX = (flags & 0x100) != 0 ? -offset : offset;
			
			switch(delta_side)
			{
				case 1:
					animTimer = lastX + offset; 
					repeatCount = lastZ + offset;
					break;
				case 2:
					animTimer = lastX + offsetX; 
					repeatCount = lastZ;
					break;			
				case 3:
					animTimer = lastX - offset; 
					repeatCount = lastZ + offset;
					break;
				case 4:
					animTimer = lastX; 
					repeatCount = lastZ + offset;
					break;
				case 5:
				case 6:
				case 7:
					animTimer = -20; 
					repeatCount = 0; 
					break;
				case 8:
					animTimer = lastX; 
					repeatCount = lastZ + offset;
					break;
				case 9:
					animTimer = -20; 
					repeatCount = lastZ - offset;
					break;
				default:
					break;
			}
			
			int tx = lastX;
			int ty = lastZ;
			moveTowardTarget(0);
			// For codes 4 and 8, a clamp shifts the target 80 back toward x -20 and steps again.
			if((delta_side == 8 || delta_side ==4) && clampPosition())
			{
				if(lastX < -20)
					animTimer += offset;
				else
					animTimer -= offset;
				moveTowardTarget(0);
			}
			// Overlap undoes the move, and 0x200 records it. A second overlap in a row gives
			// selection 9 on a coin flip while shotClock exceeds 6; otherwise the actor jumps.
			if(isOverlapping(this, rival)) {
				lastX = tx;
				lastZ = ty;
				if((flags & 0x200) != 0) 
				{
					if(0 == (nextRandom() & 1) && engine.shotClock > 6) {
						setSelection(9);
					} else {
						startRecover();
						setSelection(6);
						update(); flags &= ~0x200;
						return;
					} 
				}			
				flags |= 0x200;			
			} 
			else flags &= ~0x200;
			selectRoute(2);
			updateFacing();
			update();
		}
	}
		
	private void updateReturn()
	{
		// At the target the actor jumps; on the way, entering range starts a charge at once.
		if(moveTowardTarget(0))
		{
			startRecover();
			setSelection(6);
		} else if(isInRange())
			startCharge();
		updateFacing();
		update();			
	}
	
	private boolean rollChance()
	{
		 // True one time in four.
		 return (nextRandom() & 3) == 0; 
	}
	
	/**
	 * Codes use a 10-unit dead band: 9 when within 20 on both axes, 1 to 3 when o.lastZ is
	 * more than 10 greater, 5 to 7 when more than 10 less, else 8 or 4 by the sign of px.
	 */
	private int directionTo(EnemyActor actor, EnemyActor o)
	{
		int px = o.lastX - actor.lastX;
		int py = o.lastZ - actor.lastZ;
		if(GameMIDlet.absValue(px) < 20 && GameMIDlet.absValue(py) < 20)
			return 9; // close
		if(py - 10 > 0) {
			if(px + 10 < 0)
				return 1;
			if(px - 10 > 0)
				return 3;
			return 2;
		} else if(py+ 10 < 0){
			if(px + 10 < 0)
				return 7;
			if(px - 10 > 0)
				return 5;
			return 6;
		} else {
			if(px < 0)
				return 8;
			return 4;
		}
	}
	
	/**
	 * With none of the three ball conditions met, nothing runs this tick, not even update().
	 */
	private void updateRetreat()
	{
		EnemyActor o = rival;
		Player p = ball;
		
		deltaX = 0;
		deltaZ = 0;
		
		if((p.flags & 0x90) == 0) 
		{
			int[] ot = new int[] { o.lastX + 20, o.lastZ - 0 };
			// cu, 16 or 32, is how far from the rival the guard spot sits.
			int cu = (GameMIDlet.normalizeArray(ot) < -126) ? 16 : 32;
			// When the rival is farther from -20 on x than on z, the guard keeps the rival's
			// lastZ; otherwise it sits cu above.
			if(GameMIDlet.absValue(ot[1]) < GameMIDlet.absValue(ot[0])) {
				repeatCount = o.lastZ;
			} else { 
				repeatCount = o.lastZ + cu;
			}
			if(o.lastX < -GameMIDlet.toFixed(1)) {
				animTimer = o.lastX + cu;
			} else if(o.lastX > GameMIDlet.toFixed(1)) {
				animTimer = o.lastX - cu;	
			} else {
				animTimer = o.lastX; 
			}
			// If the spot would coincide with the rival, it moves cu along x toward -20, or cu
			// lower on z when the rival is deep.
			if(animTimer == o.lastX && repeatCount == o.lastZ) {
				if(o.lastZ >= 0 - cu) {
					if(o.lastX >= -20)
						animTimer -= cu;
					else
						animTimer += cu;
				} else {
					repeatCount -= cu;
				}
			}
			if(moveTowardTarget(0))
				selectRoute(1);
			else 
				selectRoute(3);
			update();
			return;
		} 	
		else if((p.flags & 0x10) != 0 && (p.flags & 0x20) != 0) 
		{
			startAttack();
			setSelection(12);
			update();
			return;
		} 
		else if((p.flags & 0x80) != 0) 
		{
			// give chase
			animTimer = p.lastX;
			repeatCount = p.lastZ;
			if(moveTowardTarget(0))
				selectRoute(1);
			else 
				selectRoute(3);
			update();
			return;
		}
	}
	
	private void updateWait()
	{
		// The counter reaches 20 after 20 ticks; the 21st switches to selection 2 without
		// update().
		if(height == 20) 
		{
			height = 0;
			setSelection(2);
		}
		else
		{
			height++;
			update();
		}
	}
	
	private void updateLeap()
	{			
		EnemyActor o = rival;
		int[] dist = new int[]{ lastX + 20, lastZ - 0 };
		// Beyond 250 from (-20, 0), or pinned at lastZ -255, the ball gets 0x40 and the actor goes
		// to selection 2 without update().
		if(GameMIDlet.normalizeArray(dist) > 250 || -255 == lastZ)
		{
			/* too far away - give up */
			ball.flags |= 0x40;
			setSelection(2);
			return;
		}
		
		if(clampPosition() || (flags & 0x80) == 0 && (flags & 0x100) == 0) 
		{
			// out of bounds or no darting side yet: pick one at random
			flags &= ~0x80;
			flags &= ~0x100;
			if((nextRandom() & 1) != 0)
				flags |= 0x100;
			else
				flags |= 0x80;
		}
		
		int delta_side = directionTo(this, o);
		int offsetX = (flags & 0x100) != 0 ? -50 : 50;
		
		// Most codes move 50 lower on z. Code 6 steps sideways by the side bit, and codes 8 and 9
		// keep the old animTimer.
		switch(delta_side)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				animTimer = lastX ; 
				repeatCount = lastZ - 50;
				break;			
			case 5:
				animTimer = lastX - 50; 
				repeatCount = lastZ - 50; 
				break;
			case 6:
				animTimer = lastX + offsetX; 
				break;
			case 7:
				animTimer = lastX + 50; 
				repeatCount = lastZ - 50;
				break;
			case 8:
			case 9:
				repeatCount = lastZ - 50;
				break;
			default:
				break;
		}
		
		int tx = lastX;
		int ty = lastZ;
		moveTowardTarget(0);
		if(isOverlapping(this, rival)) {
			lastX = tx;
			lastZ = ty;
			// On a second consecutive overlap the target is rebuilt around the rival, then the
			// actor steps once more.
			if((flags & 0x200) != 0) 
			{
				if(rival.lastZ >= -50)
				{
					animTimer = rival.lastX;
					repeatCount = -255;
				} 
				else
				{
					repeatCount = lastZ + 50;				
				}	
				if(rival.lastX < 95 && rival.lastX > -135)
					animTimer = lastX ;		
				else
				{
					animTimer = 0;
					repeatCount = rival.lastZ;
				}
				moveTowardTarget(0);				
			}			
			flags |= 0x200;			
		} 
		else flags &= ~0x200;
		selectRoute(2);
		updateFacing();
		update();			
	}
	
	private void updateHurt()
	{		
		// Route 1 is set on the first tick; after five counted ticks the sixth switches state. A
		// flag 0x10 actor credits a block to the rival's side counter.
		if(height == 5) {
			height = 0;
			if((flags & 0x10) != 0) 
			{
				if((rival.flags & 0x40) != 0) 
				{
					engine.matchBlocks++;
				} else {
					engine.cpuBlocks++;
				}
			}
			if((flags & 0x40) != 0) 
				setSelection(1);
			else
			{
				chooseSpawnPoint();
				setSelection(10);
			}
		} else {
			if(0 == height)
				selectRoute(1);
			height++;
			update();
		}
	}
	
	private void updateAim()
	{
		// A 0x80 ball becomes the target. A ball with neither 0x10 nor 0x80 ends the aim;
		// otherwise the previous target is kept.
		if((ball.flags & 0x80) != 0) 
		{
			// give chase
			animTimer = ball.lastX;
			repeatCount = ball.lastZ;	
		} 
		else
		if((ball.flags & 0x90) == 0) 
		{
			if((flags & 0x40) != 0) 
			{
				setSelection(1);				
			}
			else 
			if((flags & 0x10) != 0) 
			{
				setSelection(2);
			}
			else
			{
				setSelection(3);
			}
			update();
			return;
		}
		if(isOverlapping(this, rival)) {
			// On a second consecutive overlap the actor sidesteps 50 away from the rival, or 50
			// lower on z.
			if((flags & 0x200) != 0) 
			{
				switch(directionTo(this, rival))
				{
					case 4:
						animTimer = lastX - 50; 
						repeatCount = lastZ;
						break;
					case 8:
						animTimer = lastX + 50; 
						repeatCount = lastZ;
						break;
					default:
						animTimer = lastX; 
						repeatCount = lastZ - 50; 
						break;
				}
			}			
			flags |= 0x200;			
		} 
		else flags &= ~0x200;
		if(moveTowardTarget(0))
			selectRoute(1);
		else
			selectRoute(3);
		checkPlayerCollision();
		update();						
	}
	
	private void updateJumpAttack()
	{
		Player p = ball;
		
		// Needs frame 1 or later, range, a rival not scoring (selection 7) and a canDash roll. The
		// ball is redirected from the midpoint of the two actors.
		if(isInRange() && state.currentFrame > 0 && rival.selection != 7 && canDash())
		{
			engine.playResult = 8;
			p.flags |= 0x1;
			p.lastX = (lastX + rival.lastX) / 2;
			p.startY = 150;
			p.lastZ = (lastZ + rival.lastZ) / 2; 
			p.height = 0;
			p.deltaY = 10;
			p.deltaZ = -12;
			p.flags &= ~0x10;
			p.flags |= 0x280;
			p.setSelection(1);
			setSelection(16);
		}
		// tickTimer still runs this tick; landing overrides selection 16 with 1.
		if(tickTimer()) {
			setSelection(1);
		}
		update();			
	}
	
	private boolean canDash()
	{
		// One time in four for flag 0x40 actors, one in sixteen otherwise.
		if((flags & 0x40) != 0) 
		{
			return (nextRandom() & 3) == 0;
		} 
		else
		{
			return (nextRandom() & 15) == 0;
		}
	}
	
	private void updateCounter()
	{
		Player p = ball;
		// Acts only on the rival's frame 2, with the ball at 0x10 and 0x20 and without 0x400.
		if(rival.state.currentFrame == 2 && (p.flags & 0x10) != 0 && (p.flags & 0x20) != 0 
				&& (p.flags & 0x400) == 0) {
			int dx = lastX - p.lastX;
			int di = lastZ - p.lastZ;
			int dd = GameMIDlet.distance(dx, di);
			boolean front = false;
			// Front depends on facing: 0 needs the ball at or below lastZ, 1 and 3 need it on the
			// matching x side, and 2 is never front.
			switch(state.direction)
			{
				case 0:
					front = di >= 0;
					break;
				case 1:
					front = dx <= 0;	
					break;
				case 2:
					front = false;
					break;
				case 3:
					front = dx >= 0;
					break;
				default:
					break;
			}
			boolean range = false;
			// Range needs a canDash roll first. Flag 0x40 actors then need the ball within 32,
			// others within 48 and on their own frame 1.
			if(canDash()) 
			{
				if((flags & 0x40) == 0)
					range = dd <= 48 && state.currentFrame == 1;
				else
					range = dd <= 32;			
			}
			if(front && range) {
				engine.playResult = 8;
				// Facings 0 and 2 send the ball sideways on x with a random sign; 1 and 3 send it
				// along -z. The magnitude comes from nextRandom() % 6 and is halved.
				switch(state.direction)
				{
					case 2:
						if((nextRandom() & 1) == 0)
							p.deltaX = -(nextRandom() % 6) - 5;
						else
							p.deltaX = (nextRandom() % 6) + 5;
						p.deltaX >>= 1;
						p.deltaZ = 0; 
						break;
					case 0:
						if((nextRandom() & 1) == 0)
							p.deltaX = -(nextRandom() % 6) - 5;
						else
							p.deltaX = (nextRandom() % 6) + 5;
						p.deltaX >>= 1;
						p.deltaZ = 0; 
						break;
					case 1:
						p.deltaX = 0; 
						p.deltaZ = -(nextRandom() % 6) - 10;
						p.deltaZ >>= 1;
						break;
					case 3:
						p.deltaX = 0;
						p.deltaZ = -(nextRandom() % 6) - 10;
						p.deltaZ >>= 1;
						break;
					default:
						break;
				} //end switch
				// Reverses and halves the ball's deltaY.
				p.deltaY = -(p.deltaY >> 1);
				p.flags &= ~0x10;
				p.flags |= 0x280;
				p.setSelection(1);
				setSelection(16);
			} 
			else
				p.flags &= ~0x200;
		}
		if(tickTimer())
		{
			// On landing, a ball with 0x10 or 0x80 sends a flag 0x40 actor to 1, others to a spawn
			// point with selection 10. Without those ball bits, the usual 1, 2 or 3 choice
			// applies.
			if((p.flags & 0x90) != 0) 
			{
				if((flags & 0x40) != 0) 
				{
					setSelection(1);				
				}
				else
				{
					chooseSpawnPoint();
					setSelection(10);
				}
			} 
			else if((flags & 0x40) != 0) 
			{
				setSelection(1);				
			}
			else 
			if((flags & 0x10) != 0) 
			{
				setSelection(2);
			}
			else
			{
				setSelection(3);
			}
			
		}
		
		update();
	}
	
	private void updateStunned()
	{
		// On landing, a ball with 0x10 or 0x80 leads to the hurt state from height 0; otherwise
		// the usual 1, 2 or 3 choice applies.
		if(tickTimer()) {
			if((ball.flags & 0x90) != 0) 
			{
				height = 0;
				setSelection(8);
			} 
			else if((flags & 0x40) != 0) 
			{
				setSelection(1);				
			}
			else 
			if((flags & 0x10) != 0) 
			{
				setSelection(2);
			}
			else
			{
				setSelection(3);
			}
			
		}
		update();
	}
	
}
