/**
 * Ball in flight: rises toward the basket, then either scores
 * or bounces off and falls back down.
 */
public class Projectile extends Player {

    public Projectile(String resourcePath, int framesPerDirection) {
        super(resourcePath, framesPerDirection);
    }

    public void tick(){

        switch (selection) {
            case 0:
                updateRising();
                break;
            case 1:
                updateFalling();
                break;
        }

    }

    private void updateRising() {
        height++;
        lastX += deltaX;
        // Arc over ticks t: startY + deltaY*t - t*t/2. Example: 100 + 10*4 - 8 = 132. Division
        // truncates toward zero, so t = 3 gives -4.
        lastY = startY + deltaY * height + (-1 * height * height) / 2;
        lastZ += deltaZ;
        // lastZ accumulates deltaZ but is capped at 0 while rising.
        if(lastZ>=0) lastZ = 0;

        if(lastY<=130) {     // ball has come down to rim height

            // The low byte (0 to 255) is compared with scoreChance, so a scoreChance of 255 or
            // more always scores.
            if( ( nextRandom() & 0x0FF ) <= scoreChance ) { // shot goes in
                EnemyActor ply = engine.userPlayer;
                // Flag 0x0100 selects the 3-point branch.
                if((flags & 0x0100)!=0) {
                    ply.score+=3;   // 3 points
                    engine.playResult = 1;
                    // The shooter's 0x40 flag picks which counter is incremented.
                    if((ply.flags & 0x40) != 0  ) engine.matchThreePointMakes++;
                    else                    engine.cpuThreePointMakes++;

                } else {
                    ply.score+=2;   // 2 points
                    engine.playResult = 0;
                    if((ply.flags & 0x40) != 0  ) engine.matchTwoPointMakes++;
                    else                    engine.cpuTwoPointMakes++;
                }

                flags |= 0x0400;

                engine.scoreBarDirty = true;
                // After a score, the net animation restarts from frame 0 and this projectile is
                // deselected.
                Player net = engine.net;
                net.flags |= 0x01;
                net.state.currentFrame=0;
                net.height=0;
                net.setSelection(0);
                lastY=0;
                setSelection(-1);
                markDirty();

            } else {                  // Miss .....

                int rnd = nextRandom();
                height = 0;
                // The fall restarts from the current height.
                startY = lastY;

                if((rnd & 0x01) == 0) deltaX = -1 - nextRandom() % 10;  // move left
                else deltaX = 1 + nextRandom() % 10;                    // move right
                deltaZ = -1 - nextRandom() % 10;

                // Integer division truncates toward zero.
                deltaY=deltaY/2;                            // halve the rebound
                // >> rounds negative values down: -3 gives -2, and -5 gives -3 for deltaZ.
                if(GameMIDlet.absValue(deltaX)>1) deltaX >>= 1;
                if(deltaZ<-1) deltaZ >>= 1;


                engine.shotClock=24;        // reset the shot clock
                engine.playSound(engine.missSoundIndex);

                // Clears 0x10 and 0x0200 and sets 0x80 before entering the falling stage.
                flags &= ~0x10;            flags &= ~0x0200;
                flags |= 0x80;
                setSelection(1);
            }
        }
        update();
    }

    private void updateFalling() {
        height++;
        lastX += deltaX;
        // >> 1 rounds down, unlike / 2 in the rising arc: t = 3 gives -5 here.
        lastY = startY + deltaY * height + ((-1 * height * height) >> 1);
        lastZ += deltaZ;

        if(lastY<=0){     // bounce on the floor
            height = 0;
            lastY = 0;
            startY = 0;
            // Restarts the arc at the floor with deltaY halved and its sign flipped; 10 becomes -5.
            deltaY = -(deltaY/2);// 1/2 bounce
        }
        // Hitting any bound ends the play with a whistle, result 3, and engine flag 0x8000.
        if(clampPosition()){

            engine.playSound(engine.whistleSoundIndex);
            engine.playResult = 3;
            lastY  = 0;
            setSelection(-1);

            markDirty();
            engine.flags |= 0x08000;
        }

        update();
    }

    private boolean clampPosition(){
        boolean limit = false;
        // The horizontal bounds widen with lastZ by about (lastZ + 255) / 4. At
        // lastZ 0 the margin is 127 / 2 = 63, giving -248..208; at -255 it is -185..145.
        if(lastX < -185 - GameMIDlet.mulFixed((lastZ + 255) , 32) / 2 )  { lastX = -185 - GameMIDlet.mulFixed((lastZ + 255) , 32) / 2; limit = true; }
        if(lastX > 145 + GameMIDlet.mulFixed((lastZ + 255) , 32) / 2)    { lastX = 145 + GameMIDlet.mulFixed((lastZ + 255) , 32) / 2; limit = true; }
        // lastZ is held between -255 and MAX_DEPTH (64); any clamp returns true.
        if(lastZ > GameMIDlet.MAX_DEPTH) { lastZ = GameMIDlet.MAX_DEPTH; limit = true; }
        if(lastZ < -255){ lastZ = -255; limit = true; }
        return limit;
    }
}
