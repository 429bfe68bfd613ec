/**
 * Player that plays its animation through once, then counts its height
 * down to zero and raises the engine flag.
 */
public class Actor extends Player {

    public Actor(String resourcePath, int framesPerDirection) {
        super(resourcePath, framesPerDirection);
    }

    public void tick(){

        switch (selection) {
            case 0:
                // Once the last frame is reached, switches to the countdown stage.
                if(state.currentFrame == state.frameCount-1){

                    setSelection(1);
                }
                advanceFrame();

            break;

            case 1:
                // Counts height down by one per call; at zero it sets engine flag 0x8000 and ends
                // with selection -1.
                if(height != 0 ) height--;
                else {
                    engine.flags |= 0x8000;
                    markDirty();
                    setSelection(-1);
                }
             break;
        }

    }
}
