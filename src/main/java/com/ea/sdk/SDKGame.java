package com.ea.sdk;

// This interface defines application house keeping methods.
public interface SDKGame
{
    /**
     * Called once at application creation.
     */
    public void init();

    /**
     * Called each time the application is unpaused.
     * Starts/resume application.
     */
    public void resume();

    /**
     * Updates the current screen logic.<br>
     *
     * @param deltaMS - Time in MS since last call to update().
     */
    public void update(long deltaMS);

    /**
     * Draws the current screen.
     *
     * @param g - Application's specific graphics object.
     */
    public void draw(SDKGraphics g);

    /**
     * Called each time the application is paused.
     */
    public void pause();

    /**
     * Called at application termination.
     */
    public void exiting();


    // Keyboard handling methods.
     /**
      * Called when a key is pressed.
      *
      * @param key - Key symbol.
      * @param time the application time in ms at which the key was pressed.
      */
     public void appKeyPressed(int key,long time);

     /**
      * Called when a key is released.
      *
      * @param key - Key symbol.
      * @param time the application time in ms at which the key was released.
      */
     public void appKeyReleased(int key,long time);


     /**
      * Called when a pointer/screen is pressed (touched).
      *
      * @param x -
      * @param y -
      * @param time the application time in ms at which the pointer was pressed.
      */
     public void appPointerPressed(int x, int y,long time);

     /**
      * Called when a pointer/screen is released.
      *
      * @param x -
      * @param y -
      * @param time the application time in ms at which the pointer was released.
      */
     public void appPointerReleased(int x, int y,long time);

     /**
      * Called when the pointer is dragged.
      *
      * @param x -
      * @param y -
      * @param time the application time in ms at which the pointer was moved.
      */
     public void appPointerDragged(int x, int y,long time);


     /**
      * Called when a key letter is pressed.
      *
      * @param letter -
      * @param time the application time in ms at which the letter key was pressed.
      */
     public void appLetterPressed(int letter,long time);

     /**
      * Called when a key letter is released.
      *
      * @param letter -
      * @param time the application time in ms at which the letter key was released.
      */
      public void appLetterReleased(int letter,long time);

      /**
      * Called when trackball is not moved and the center button pressed
      *
        * @param x -
        * @param y -
      * @param time the application time in ms at which the trackball was pressed.
      */
      public void appTrackballPressed(int x,int y,long time);

      /**
      * Called when trackball is not moved and the center button released
      *
        * @param x -
        * @param y -
      * @param time the application time in ms at which the trackball was released.
      */
      public void appTrackballReleased(int x,int y,long time);

      /**
      * Called when trackball is moved to the left
      *
        * @param dx remaining horizontal trackball offset
        * @param dy remaining vertical trackball offset
      * @param time the application time in ms at which the trackball was moved.
      */
      public void appTrackballDraggedLeft(int dx,int dy,long time);

      /**
      * Called when trackball is moved to the right
      *
        * @param dx remaining horizontal trackball offset
        * @param dy remaining vertical trackball offset
      * @param time the application time in ms at which the trackball was moved.
      */
      public void appTrackballDraggedRight(int dx,int dy,long time);

      /**
      * Called when trackball is moved down
      *
        * @param dx remaining horizontal trackball offset
        * @param dy remaining vertical trackball offset
      * @param time the application time in ms at which the trackball was moved.
      */
      public void appTrackballDraggedDown(int dx,int dy,long time);

      /**
      * Called when trackball is moved up
      *
        * @param dx remaining horizontal trackball offset
        * @param dy remaining vertical trackball offset
      * @param time the application time in ms at which the trackball was moved.
      */
      public void appTrackballDraggedUp(int dx,int dy,long time);

}
