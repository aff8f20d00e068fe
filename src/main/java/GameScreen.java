import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// this class handles all the drawing and user input and makes sure everything happens correctly
public class GameScreen extends FullCanvas implements Runnable {
  /**
   * States used in this class: 0 opening movie, 10 title, 20 leave to menu, 50 playing, 70 level
   * intro, 80 game over, 90 name entry, 100 win, 120 debrief, 130 instructions countdown.
   */
  public static int state = 0;// the state of the game
  private static final Random random = new Random( System
      .currentTimeMillis() );// random number generator
  private Thread thread = null;// second thread for game loop
  private GameMIDlet midlet = null;// parent midlet
  private GamePainter painter;// draws each state
  private SaveStore store;// saving object
  public SoundPlayer sound;// sound object
  public static int screenWidth;// width of canvas
  public static int screenHeight;// height of canvas
  private static String saveText;// string containing all save data
  public boolean soundEnabled;// True if sound enabled
  public boolean effectsEnabled;// true if effects enabled
  public static int lives = 3;// lives remaining
  public static int savedScore = 0;// score saved before level
  public static int score = 0;// current game score
  public static int[] highScores = {
      0, 0, 0, 0, 0 }; // high score
  /**
   * Every name must be exactly five characters, because editing indexes positions 0–4.
   */
  public static String[] highNames = {
      "AAAAA", "AAAAA", "AAAAA", "AAAAA",
      "AAAAA" }; // high score name
  public static int level = 0;// current level
  public static int killCount;// kills so far over the length of the level
  public static int frameTimer = 0;// timer used for intro segments
  public static int maxActive;// maximum active enemies
  public static int activeCount;// current active enemies
  /**
   * Each slot holds an enemy index, or -1 when the slot is free.
   */
  public static int[] enemySlots = {
      -1, -1, -1, -1, -1, -1 }; // slots for active enemies
  public static int enemySpeed = 1;// speed of enemy attack
  public static Hook shooter;// hook object
  public static Enemy[] enemies;// enemy objects
  public static boolean spawnEnabled;// True if animations in background are playing
  public static boolean fireEnabled;// true if enemies drop fire on the hand
  public static boolean bonusEnabled;// true if bonus is enabled
  public static boolean paused;// true if game is paused (in menu)
  /**
   * Indices 0–2 form the upper row and 3–5 the lower row. fire() relies on this grouping.
   */
  public static int[][] spawnPositions = {
      { 29, 50 },
      { 86, 40 },
      { 143, 50 }, // spawning point locations
      { 29, 110 },
      { 86, 100 },
      { 143, 110 } };
  public static long levelStartTime;// milliseconds system time at start of level
  public static long pauseStartTime;// milliseconds system time at start of pause
  public static int levelTimeLimit;// time limit for level in seconds
  public static int elapsedSeconds;// seconds elapsed in level
  public static long keyDownTime;// milliseconds system time at last key down action
  /**
   * The capacity of 9 matches the length of the cheat sequence.
   */
  public static StringBuffer cheatBuffer = new StringBuffer( 9 );// key presses for the cheat code
  public static boolean cheatActive;// true if cheat code is active
  public static StringBuffer nameBuffer = new StringBuffer( 5 );// key presses for high score names
  public static boolean nameEntry = false;// high score name entry is active
  public static int editIndex = -1;// index of name in edit
  public static boolean uppercase = true;// true is characters are uppercase
  public static int editPos = 0;// position of letter in name being edited
  public static boolean showIntro = true;// true if intro is currently displaying
  public static boolean instructionsShown;// true once View shows the instructions text


  // constructor
  GameScreen(GameMIDlet parent) {
    midlet = parent;// save midlet reference
    screenWidth = 176;// constants
    screenHeight = 208;
    painter = new GamePainter( this );// create painter object
    sound = new SoundPlayer();// create sound object

    state = 0;// set state
    store = new SaveStore( "GhostShooter" );// create store object
    // check if this is a first time game launch
    if ( store.count() == 0 ) {
      // write default saves and read in
      saveText = "1/1/0/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/******************";
      store.write( saveText );
      saveText = store.read();
      parseSave( saveText );
    }
    else {
      saveText = store.read();// get saved string
      // parse save
      try {
        parseSave( saveText );
      }
      catch ( StringIndexOutOfBoundsException e ) {
        // write default saves and read again
        saveText = "1/1/0/0/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/0/AAAAA/******************";
        store.write( saveText );
        saveText = store.read();
        parseSave( saveText );
      }
    }

    // play start sound if sound is enabled
    if ( soundEnabled && sound != null )
      sound.playStartSound();
    // Each enemy gets a distinct value 0–5, rotated by a random offset. Example: offset 2 gives
    // 2,3,4,5,0,1.
    int startingIndex = randomInt( 6 );
    // create enemies at 6 positions
    enemies = new Enemy[6];
    for ( int i = 0; i < enemies.length; i++ ) {
      enemies[i] = new Enemy( this, spawnPositions[i][0], spawnPositions[i][1], 
          ( i + startingIndex ) % 6, i );
    }
    // create hook
    shooter = new Hook( this, ( screenWidth - GamePainter.sprites[3]
        .getWidth() ) / 2, screenHeight - 26 );
  }

  /**
   * splits a horizontal image strip into separate frames
   * 
   * @param imageName
   *          name of image
   * @param width
   *          width of one frame
   * @param height
   *          height of one frame
   * @param count
   *          number of frames
   * @return Image[]
   */
  public static Image[] loadImageStrip( String imageName, int width, int height, 
                                        int count ) {
    Image[] images = new Image[count];
    try {
      // load strip image
      Image image = Image.createImage( imageName );
      // copy each frame into its own image
      for ( int i = 0; i < count; i++ ) {
        // ARGB 0 makes each frame start fully transparent. Frame i is drawn with the strip shifted
        // left by width * i; with width 16, frame 2 is drawn at x -32. If the strip fails to load,
        // every element stays null.
        images[i] = DirectUtils.createImage( width, height, 0 );
        images[i].getGraphics().drawImage( image, -width * i, 0, Graphics.LEFT
            | Graphics.TOP );
      }
    }
    catch ( IOException ioe ) {
      System.out.println( ioe );
    }
    return images;
  }

  public static Image loadImage( String imageName ) {
    // create image from file
    Image image = null;
    try {
      // Returns null on any failure, so callers must check the result.
      image = Image.createImage( imageName );
    }
    catch ( Exception e ) {
      System.out.println( "[CANVAS] Error loading image: " + imageName );
      System.out.println( e );
    }
    return image;
  }

  /**
   * Each call starts a new thread, and any older loop ends at its next check because thread now
   * names the new one.
   */
  public synchronized void startLoop() {
    // run game thread
    thread = new Thread( this );
    thread.start();
  }

  public synchronized void stopLoop() {
    thread = null;
  }

  /**
   * store is set to null, so a second call does nothing. Nothing may use store after this.
   */
  public void release() {
    // save data and close store
    if ( store != null ) {
      store.save( saveText );
      store.close();
      store = null;
    }
  }

  // game loop
  public void run() {
    // The loop runs only while thread refers to this thread. stopLoop sets it to null and a later
    // startLoop replaces it, so an old loop exits at its next check.
    Thread current = Thread.currentThread();
    // run loop until thread set to null
    while ( current == thread ) {
      // 60ms per iteration = 16.67 frames per second
      long startTime = System.currentTimeMillis();
      // update state variables
      updateState();
      // redraw screen
      repaint( 0, 0, screenWidth, screenHeight );
      // keep drawing
      serviceRepaints();
      long finishTime = System.currentTimeMillis();
      // Sleeps for the rest of the 60 ms frame. Example: 15 ms of work leaves a 45 ms sleep.
      // Frames longer than 60 ms run back to back.
      if ( finishTime - startTime < 60 )
        try {
          // Sleeping inside the monitor holds it, so a synchronized startLoop or stopLoop called
          // meanwhile waits for the rest of the sleep.
          synchronized ( this ) {
            Thread.sleep( 60 - ( finishTime - startTime ) );
          }
        }
        catch ( InterruptedException e ) {
          System.out.println( "error=" + e );
        }
    }
  }

  // method run to draw graphics. it is called inside serviceRepaints() above.
  public void paint( Graphics g ) {
    // draw background graphics
    painter.paint( g );
    // if the cheat code is entered draw this text over screen
    if ( cheatActive ) {
      g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, 
          Font.SIZE_SMALL ) );
      g.setColor( 255, 0, 0 );
      g.drawString( "CHEAT", 53, 1, Graphics.TOP | Graphics.HCENTER );
    }
  }

  public void keyPressed( int keyCode ) {
    // handles all key processing based on current state of game
    switch ( state ) {
    case 50:// game is playing
      // get user input (key pressed) for active playing field
      switch ( keyCode ) {
      // move hook left and right
      case -3:
      case Canvas.KEY_NUM4:
        // tip LEFT
        shooter.startTipLeft();
        break;
      case -4:
      case Canvas.KEY_NUM6:
        // tip RIGHT
        shooter.startTipRight();
        break;
      case -1:
      case Canvas.KEY_NUM2:
        // tip UP
        shooter.startTipUp();
        break;
      case -2:
      case Canvas.KEY_NUM8:
        // tip DOWN
        shooter.startTipDown();
        break;
      case Canvas.KEY_NUM5:
        // begin charge
        shooter.startCharging();
        break;
      case Canvas.KEY_NUM7:
        // move left
        shooter.startMovingLeft();
        break;
      case Canvas.KEY_NUM9:
        // move right
        shooter.startMovingRight();
        break;
      case -6:
      case -7:
        // pause to the pause list
        keyDownTime = ( new Date() ).getTime();
        pauseGame();
        break;
      }
      break;
    case 130:// instructions countdown
      // scroll the text up and down when shown
      if ( instructionsShown && ( keyCode == -1 || keyCode == Canvas.KEY_NUM2 ) ) {
        // Scrolling moves textOffset in steps of 16 and keeps it between 0 and -96.
        if ( GamePainter.textOffset < 0 )
          GamePainter.textOffset += 16;
      }
      else if ( instructionsShown && ( keyCode == -2 || keyCode == Canvas.KEY_NUM8 ) ) {
        if ( GamePainter.textOffset > -6 * 16 )
          GamePainter.textOffset -= 16;
      }
      else if ( !instructionsShown && keyCode == -6 )
        instructionsShown = true;
      else if ( keyCode == -7 ) {
        instructionsShown = false;
        state = 20;
      }
      break;
    case 90:// high score name entry
      switch ( keyCode ) {
      // move cursor left and right
      case -4:
        // Moving the cursor resyncs the multi-tap buffer with the letter now under it.
        if ( nameEntry ) {
          // move shift the edit position to the right
          editPos = ( editPos + 1 ) % 5;
          updateKeyBuffer();// update key press buffer
        }
        break;
      case -3:
        if ( nameEntry ) {
          // move shift the edit position to the left
          editPos = ( 5 + editPos - 1 ) % 5;
          updateKeyBuffer();// update key press buffer
        }
        break;
      // change case
      case -2:
        if ( nameEntry ) {
          uppercase = false;
          // change the case of the current character
          char[] newName = highNames[editIndex].toCharArray();
          newName[editPos] = Character.toLowerCase( newName[editPos] );
          highNames[editIndex] = "" + newName[0] + newName[1] + newName[2] + 
              newName[3] + newName[4];
        }
        break;
      case -1:
        if ( nameEntry ) {
          uppercase = true;
          // change the case of the current character
          char[] newName = highNames[editIndex].toCharArray();
          newName[editPos] = Character.toUpperCase( newName[editPos] );
          highNames[editIndex] = "" + newName[0] + newName[1] + newName[2] + 
              newName[3] + newName[4];
        }
        break;
      // cycle characters in editPos based on what key was pushed
      case Canvas.KEY_NUM1:
        if ( nameEntry )
          cycleLetter( '1', " ." );
        break;
      case Canvas.KEY_NUM2:
        if ( nameEntry )
          cycleLetter( '2', "abc" );
        break;
      case Canvas.KEY_NUM3:
        if ( nameEntry )
          cycleLetter( '3', "def" );
        break;
      case Canvas.KEY_NUM4:
        if ( nameEntry )
          cycleLetter( '4', "ghi" );
        break;
      case Canvas.KEY_NUM5:
        if ( nameEntry )
          cycleLetter( '5', "jkl" );
        break;
      case Canvas.KEY_NUM6:
        if ( nameEntry )
          cycleLetter( '6', "mno" );
        break;
      case Canvas.KEY_NUM7:
        if ( nameEntry )
          cycleLetter( '7', "pqrs" );
        break;
      case Canvas.KEY_NUM8:
        if ( nameEntry )
          cycleLetter( '8', "tuv" );
        break;
      case Canvas.KEY_NUM9:
        if ( nameEntry )
          cycleLetter( '9', "wxyz" );
        break;
      // exit menu
      case -7:
        // Leaving name entry is allowed only once the name is confirmed.
        if ( !nameEntry ) {
          midlet.showMenu();
          sound.stopSound();
        }
        break;
      case -6:
        if ( nameEntry ) {
          // make current high score name permanent and reset for next level/game
          store.save( recordHighScore() );
          nameEntry = false;
          editIndex = -1;
          uppercase = true;
          editPos = 0;
        }
        break;
      }
      break;
    default:
      break;
    }
  }

  public void keyReleased( int keyCode ) {
    // handles all key processing based on current state of game
    switch ( state ) {
    case 0:// opening movie
    case 10:// title screen
           // check pressed keys for cheat code
      switch ( keyCode ) {
      case Canvas.KEY_NUM2:
        // The buffer keeps the last nine presses of keys 2, 3, 4 and 8. Other keys neither enter
        // nor clear it, so the code matches whenever the nine most recent of these spell it.
        if ( cheatBuffer.length() == "222443328".length() )
          cheatBuffer.deleteCharAt( 0 );
        cheatBuffer.append( '2' );
        if ( cheatBuffer.toString().equals( "222443328" ) )
          cheatActive = true;
        break;
      case Canvas.KEY_NUM3:
        if ( cheatBuffer.length() == "222443328".length() )
          cheatBuffer.deleteCharAt( 0 );
        cheatBuffer.append( '3' );
        if ( cheatBuffer.toString().equals( "222443328" ) )
          cheatActive = true;
        break;
      case Canvas.KEY_NUM4:
        if ( cheatBuffer.length() == "222443328".length() )
          cheatBuffer.deleteCharAt( 0 );
        cheatBuffer.append( '4' );
        if ( cheatBuffer.toString().equals( "222443328" ) )
          cheatActive = true;
        break;
      case Canvas.KEY_NUM8:
        if ( cheatBuffer.length() == "222443328".length() )
          cheatBuffer.deleteCharAt( 0 );
        cheatBuffer.append( '8' );
        if ( cheatBuffer.toString().equals( "222443328" ) )
          cheatActive = true;
        break;
      }
      break;
    case 50:// game is playing
      // get user input (key pressed) for active playing field
      switch ( keyCode ) {
      case Canvas.KEY_NUM4:
      case -3:
      case Canvas.KEY_NUM6:
      case -4:
      case Canvas.KEY_NUM2:
      case -1:
      case Canvas.KEY_NUM8:
      case -2:
        // stop tip
        shooter.stopTip();
        break;
      case Canvas.KEY_NUM5:
        // fire
        shooter.launch();
        break;
      case Canvas.KEY_NUM7:
        // stop anchor
        shooter.stopAnchor();
        break;
      case Canvas.KEY_NUM9:
        // stop anchor
        shooter.stopAnchor();
        break;
      }
      break;
    default:
      break;
    }
  }

  static int randomInt( int maxValue ) {
    // random number
    int num = random.nextInt() % maxValue;
    if ( num < 0 )
      num = -num;
    return num;
  }

  public void newGame() {
    // start new game from beginning
    sound.stopSound();
    // set constants
    state = 50;
    nameEntry = false;
    editIndex = -1;
    showIntro = true;
    // Starts at -1 so that nextLevel raises it to 0.
    level = -1;
    nextLevel();// setup first level
    // started last, so its first frame can't see the menu state and stop itself
    startLoop();
  }

  public void restartLevel() {
    sound.stopSound();
    // restarts current level from debrief or game over
    // determine current level and reset current level constants
    lives = 3;
    score = 0;
    state = 50;
    nameEntry = false;
    editIndex = -1;
    // With showIntro false, nextLevel starts the level at once. It is set back to true afterwards
    // so later levels get their intro.
    showIntro = false;
    // After a win, level is 8 and wraps to 0. The decrement undoes nextLevel's increment: level 3
    // becomes 2, then 3 again.
    level %= 8;
    level--;// subtracted because it is raised in nextLevel()
    nextLevel();// setup level
    showIntro = true;
    startLoop();
  }

  public void onRetry() {
    // restart level
    restartLevel();
  }

  public void onNewGame() {
    // start new game from beginning
    newGame();
  }

  public void showTitle() {
    // load title
    painter.loadTitleImage();
    state = 10;
    resumeLoop();
  }

  public void resumeGame() {
    state = 50;
    resumeLoop();
  }

  public void openNameEntry() {
    state = 90;
  }

  public void setOptions( boolean sound, boolean effects ) {
    soundEnabled = sound;
    effectsEnabled = effects;
    store.save( encodeSave() );
  }

  private String encodeSave() {
    // save options to save string
    String newSave;
    newSave = ( ( soundEnabled ) ? "1/" : "0/" ) + ( ( effectsEnabled ) ? "1/" : 
        "0/" );
    // Keeps everything after the four-character options prefix, up to and including the last '/',
    // so any old '*' padding is dropped before the new options are prepended.
    // Each option must be one digit followed by '/'.
    saveText = newSave + saveText.substring( 4, saveText.lastIndexOf( '/' ) + 1 );
    // pad with extra characters so we are sure later calls to indexOf will not grab
    // a character from two saves back.
    for ( int i = saveText.length(); i < 22 * 3; i++ )
      saveText = saveText + "*";
    // saveText is now at least 66 characters (22 * 3). The default record is 48 characters plus 18
    // '*'.
    return saveText;
  }

  private String encodeLevelSave() {
    // save level to save string
    String prefixOption = saveText.substring( 0, 4 );
    saveText = saveText.substring( 4 );
    int lineEndPos = 0;
    // break out saved level
    String newSave;
    lineEndPos = saveText.indexOf( "/" );
    saveText = saveText.substring( lineEndPos + 1 );
    // break out saved score
    lineEndPos = saveText.indexOf( "/" );
    saveText = saveText.substring( lineEndPos + 1 );
    newSave = saveText.substring( 0, saveText.lastIndexOf( '/' ) + 1 );
    // Writes the current level and 0 into the score field. The high-score pairs are kept up to the
    // last '/'.
    newSave = prefixOption + level + "/0/" + newSave;
    saveText = newSave;
    // pad with extra characters so we are sure later calls to indexOf will not grab
    // a character from two saves back.
    for ( int i = saveText.length(); i < 22 * 3; i++ )
      saveText = saveText + "*";
    return saveText;
  }

  private String recordHighScore() {
    // save score
    // extract options for to save string
    String prefixOption = saveText.substring( 0, 4 );
    saveText = saveText.substring( 4 );
    int lineEndPos = 0;
    // break out saved level
    String newSave;
    lineEndPos = saveText.indexOf( '/' );
    newSave = saveText.substring( 0, lineEndPos + 1 );
    saveText = saveText.substring( lineEndPos + 1 );
    // break out saved score
    lineEndPos = saveText.indexOf( '/' );
    newSave += saveText.substring( 0, lineEndPos + 1 );
    saveText = saveText.substring( lineEndPos + 1 );
    String levelAndScore = newSave;
    newSave = "";
    // organize high scores from highest score to lowest score
    for ( int i = 0; i < highScores.length; i++ ) {
      // if score is higher than any other, add to high score list
      // or if edit mode is active, check if it is still higher
      if ( !nameEntry && score > highScores[i] ) {
        for ( int j = highScores.length - 1; j > i; j-- ) {
          highScores[j] = highScores[j - 1];
          highNames[j] = highNames[j - 1];
        }
        highScores[i] = score;
        highNames[i] = "AAAAA";
        newSave = newSave + score + "/" + highNames[i] + "/";
        nameEntry = true;
        editIndex = i;
      }
      else
        newSave = newSave + highScores[i] + "/" + highNames[i] + "/";
    }
    saveText = prefixOption + levelAndScore + newSave;
    // pad with extra characters so we are sure later calls to indexOf will not grab
    // a character from two saves back.
    for ( int i = saveText.length(); i < 22 * 3; i++ )
      saveText = saveText + "*";
    return saveText;
  }


  private String encodeRecords() {
    // save score
    // extract options for to save string
    String prefixOption = saveText.substring( 0, 4 );
    saveText = saveText.substring( 4 );
    int lineEndPos = 0;
    // break out saved level
    String newSave;
    lineEndPos = saveText.indexOf( '/' );
    newSave = saveText.substring( 0, lineEndPos + 1 );
    saveText = saveText.substring( lineEndPos + 1 );
    // break out saved score
    lineEndPos = saveText.indexOf( '/' );
    newSave += saveText.substring( 0, lineEndPos + 1 );
    saveText = saveText.substring( lineEndPos + 1 );
    newSave = "";
    // organize high scores from highest score to lowest score
    for ( int i = 0; i < highScores.length; i++ ) {
      // if score is higher than any other, add to high score list
      // or if edit mode is active, check if it is still higher
      if ( !nameEntry && score > highScores[i] ) {
        for ( int j = highScores.length - 1; j > i; j-- ) {
          highScores[j] = highScores[j - 1];
          highNames[j] = highNames[j - 1];
        }
        highScores[i] = score;
        highNames[i] = "AAAAA";
        newSave = newSave + score + "/" + highNames[i] + "/";
        nameEntry = true;
        editIndex = i;
      }
      else
        newSave = newSave + highScores[i] + "/" + highNames[i] + "/";
    }
    // Unlike recordHighScore, this resets the saved level and score to 0/0.
    saveText = prefixOption + "0/0/" + newSave;
    // pad with extra characters so we are sure later calls to indexOf will not grab
    // a character from two saves back.
    for ( int i = saveText.length(); i < 22 * 3; i++ )
      saveText = saveText + "*";
    return saveText;
  }


  /**
   * The layout is "sound/effects/level/score/", then five "score/name/" pairs, then '*' padding.
   * The options are read at offsets 0 and 2, and any character other than '0' counts as on. A
   * missing '/' makes substring throw StringIndexOutOfBoundsException to the caller. A non-numeric
   * number is skipped and the field keeps its previous value.
   */
  private void parseSave( String data ) throws 
      StringIndexOutOfBoundsException {
    int lineEndPos = 0;
    soundEnabled = !( data.substring( 0, 1 ).equals( "0" ) );
    effectsEnabled = !( data.substring( 2, 3 ).equals( "0" ) );

    // extract game save data from save string
    String tempString = data.substring( 4 );
    // level
    try {
      lineEndPos = tempString.indexOf( "/" );
      level = Integer.parseInt( tempString.substring( 0, lineEndPos ) );
      tempString = tempString.substring( lineEndPos + 1 );
      // score
      lineEndPos = tempString.indexOf( "/" );
      score = Integer.parseInt( tempString.substring( 0, lineEndPos ) );
      tempString = tempString.substring( lineEndPos + 1 );
      savedScore = score;
    }
    catch ( NumberFormatException nfe ) {
      ;
    }
    // extract highscore data
    for ( int i = 0; i < highScores.length; i++ ) {
      lineEndPos = tempString.indexOf( "/" );
      try {
        highScores[i] = Integer.parseInt( tempString.substring( 0, lineEndPos ) );
      }
      catch ( NumberFormatException nfe ) {
        ;
      }
      tempString = tempString.substring( lineEndPos + 1 );
      lineEndPos = tempString.indexOf( "/" );
      highNames[i] = tempString.substring( 0, lineEndPos );
      tempString = tempString.substring( lineEndPos + 1 );
    }
  }

  public void exitGame() {
    midlet.exitGame();
  }

  private void updateState() {
    switch ( state ) {
    case 0:// opening movie
      frameTimer++;
      // frameTimer > 20 means 21 frames of 60 ms, about 1.26 s.
      if ( frameTimer > 20 ) {
        GamePainter.sprites[0] = null;
        painter.loadTitleImage();
        state = 10;
        frameTimer = 0;
      }
      break;
    case 10:// title screen
      frameTimer++;
      if ( frameTimer > 30 ) {
        painter.releaseTitleImage();
        state = 130;
        frameTimer = 0;
      }
      break;
    case 20:// leave to menu
      midlet.showMenu();
      // The loop still finishes this frame's repaint before it exits.
      stopLoop();
      break;
    case 50:// game is playing
      // update internal clock
      elapsedSeconds = (int)( ( new Date().getTime() - levelStartTime ) / 1000 );
      // update enemies and check clock and hit zone collisions
      if ( spawnEnabled ) {
        // cycle enemy animations
        for ( int i = 0; i < enemies.length; i++ ) {
          if ( !enemies[i].hidden )
            enemies[i].update();
        }
      }
      if ( fireEnabled ) {
        // if room is available and an inactive enemy at random location is ready
        if ( activeCount < maxActive ) {
          // At most one enemy is activated per frame, and only if the random pick is visible and
          // available. Otherwise activation waits for a later frame.
          int enemyNumber = randomInt( 6 );
          if ( !enemies[enemyNumber].hidden && enemies[enemyNumber].isAvailable() ) {
            activeCount++;
            // grab center
            enemies[enemyNumber].captureCenter();
            // set slot occupation
            enemySlots[enemies[enemyNumber].slotIndex] = enemyNumber;
          }
        }
        // update all enemy positions (check slots)
        for ( int i = 0; activeCount > 0 && i < enemySlots.length; i++ ) {
          // -1 marks a free slot. An enemy already caught stops moving.
          if ( enemySlots[i] < 0 || enemies[enemySlots[i]].pendingHit )
            continue;
          enemies[enemySlots[i]].shiftY( enemySpeed );
          // check hit zone unless the cheat is active
          if ( !cheatActive && shooter.checkCatch( enemies[enemySlots[i]].fireX, 
              enemies[enemySlots[i]].fireY ) ) {
            enemies[enemySlots[i]].pendingHit = true;
            // vibrate on catch
            if ( effectsEnabled && sound != null )
              sound.vibrate();
          }
          // if off screen end it
          if ( enemies[enemySlots[i]].fireY > 200 ) {
            // Past y 200 the enemy gives up its slot and its place in activeCount.
            activeCount--;
            enemySlots[i] = -1;
          }
        }
      }
      // if all kills are complete go to next level
      if ( killCount == enemies.length ) {
        finishLevel();
      }
      // if out of lives or time go to game over
      if ( lives <= 0 || elapsedSeconds >= levelTimeLimit ) {
        state = 80;
        if ( soundEnabled && sound != null )
          sound.playGameOverSound();
        // reset name entry buffer
        nameBuffer.delete( 0, nameBuffer.length() );
        // "2" is the buffer state for 'A', which is what recordHighScore puts into a new entry's
        // name.
        nameBuffer.append( "2" );
        store.save( recordHighScore() );
      }
      break;
    case 70:// intro segments
      frameTimer++;
      if ( frameTimer > 20 ) {
        state = 50;
        frameTimer = 0;
      }
      break;
    case 80:// game over segment
      frameTimer++;
      if ( frameTimer > 20 ) {
        state = 90;
        frameTimer = 0;
      }
      break;
    case 90:// high score name entry
      break;
    case 100:// win screen
      frameTimer++;
      if ( frameTimer > 30 ) {
        painter.releaseWinImage();
        state = 90;
        frameTimer = 0;
      }
      break;
    case 120:// debrief after level
      frameTimer++;
      if ( frameTimer > 40 ) {
        nextLevel();
        frameTimer = 0;
      }
      break;
    case 130:// instructions countdown
      // Once shown, the instructions stay until -7 is pressed. Otherwise they close after 61
      // frames, about 3.7 s.
      if ( !instructionsShown ) {
        frameTimer++;
        if ( frameTimer > 60 ) {
          state = 20;
          frameTimer = 0;
        }
      }
      break;
    default:
      break;
    }
  }

  public void fire() {
    // fire hook
    for ( int i = 0; i < enemies.length; i++ ) {
      if ( !enemies[i].hidden && enemies[i].checkHit( shooter.tipX, 
          shooter.tipY ) ) {
        if ( soundEnabled && sound != null )
          sound.playBeep();
        // kill enemy
        enemies[i].hide();
        // increment kill count so we know when level is complete
        killCount++;
        // reposition the other enemies of the row for bonus
        if ( bonusEnabled ) {
          int bonusIndex1;
          int bonusIndex2;
          switch ( i ) {
          case 0:
          case 1:
          case 2:
            // Picks the other two enemies of the same row, in ascending order. Example: i = 1
            // gives 2 and 0, which are swapped to 0 and 2.
            bonusIndex1 = ( i + 1 ) % 3;
            bonusIndex2 = ( i + 2 ) % 3;
            if ( bonusIndex1 > bonusIndex2 ) {
              bonusIndex1 = bonusIndex2;
              bonusIndex2 = ( i + 1 ) % 3;
            }
            // spread both enemies apart if both are visible, else move both to the middle
            if ( !enemies[bonusIndex1].hidden && !enemies[bonusIndex2].hidden ) {
              // If both are visible they spread to x 44 and 131; otherwise both move to x 86.
              enemies[bonusIndex1].moveTo( 44 );
              enemies[bonusIndex1].limit = 34;
              enemies[bonusIndex2].moveTo( 44 + 87 );
              enemies[bonusIndex2].limit = 34;
            }
            else {
              enemies[bonusIndex1].moveTo( 44 + 42 );
              enemies[bonusIndex1].limit = 30 + 46;
              enemies[bonusIndex2].moveTo( 44 + 42 );
              enemies[bonusIndex2].limit = 30 + 46;
            }
            break;
          case 3:
          case 4:
          case 5:
            bonusIndex1 = 3 + ( i + 1 ) % 3;
            bonusIndex2 = 3 + ( i + 2 ) % 3;
            if ( bonusIndex1 > bonusIndex2 ) {
              bonusIndex1 = bonusIndex2;
              bonusIndex2 = 3 + ( i + 1 ) % 3;
            }
            // spread both enemies apart if both are visible, else move both to the middle
            if ( !enemies[bonusIndex1].hidden && !enemies[bonusIndex2].hidden ) {
              enemies[bonusIndex1].moveTo( 44 );
              enemies[bonusIndex1].limit = 34;
              enemies[bonusIndex2].moveTo( 44 + 87 );
              enemies[bonusIndex2].limit = 34;
            }
            else {
              enemies[bonusIndex1].moveTo( 44 + 42 );
              enemies[bonusIndex1].limit = 30 + 46;
              enemies[bonusIndex2].moveTo( 44 + 42 );
              enemies[bonusIndex2].limit = 30 + 46;
            }
            break;
          }
        }// otherwise just kill and increment count
        // Only the first enemy hit counts for each shot.
        break;
      }
    }
  }

  public void finishLevel() {
    pauseStartTime = ( new Date() ).getTime();
    // The bonus is the seconds left, floored at zero. Example: a limit of 160 with 100 elapsed
    // adds 60.
    score += ( levelTimeLimit - elapsedSeconds < 0 ) ? 0 : ( levelTimeLimit - 
        elapsedSeconds );
    state = 120;
  }

  public void nextLevel() {
    // move to next level
    levelStartTime = ( new Date() ).getTime();
    keyDownTime = 0;
    level++;
    killCount = 0;
    if ( showIntro )
      state = 70;// show intro segment
    else
      state = 50;// jump direct to level
    // Level 0 always goes straight to state 50, whatever showIntro says, with spawning and enemies
    // off.
    if ( level == 0 ) {// beginning state
      // reset level constants
      lives = 3;
      score = 0;
      maxActive = 0;
      activeCount = 0;
      enemySpeed = 1;
      spawnEnabled = false;
      fireEnabled = false;
      bonusEnabled = false;
      paused = false;
      savedScore = score;
      levelTimeLimit = 180;
      state = 50;
    }
    else if ( level == 1 ) {// level 1
      spawnEnabled = true;
      fireEnabled = false;
      bonusEnabled = false;
      maxActive = 0;
      savedScore = score;
      levelTimeLimit = 180;
    }
    else if ( level == 2 ) {// level 2
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = false;
      maxActive = 1;
      enemySpeed = 1;
      savedScore = score;
      // 80 * 2000 / 1000 = 160 seconds. Levels 4 and 5 get 140, and levels 6 and 7 get 120.
      levelTimeLimit = 80 * 2000 / 1000;
    }
    else if ( level == 3 ) {// level 3
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = false;
      maxActive = 2;
      enemySpeed = 1;
      savedScore = score;
      levelTimeLimit = 80 * 2000 / 1000;
    }
    else if ( level == 4 ) {// level 4
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = false;
      maxActive = 3;
      enemySpeed = 1;
      savedScore = score;
      levelTimeLimit = 70 * 2000 / 1000;
    }
    else if ( level == 5 ) {// level 5
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = true;
      maxActive = 4;
      enemySpeed = 2;
      savedScore = score;
      levelTimeLimit = 70 * 2000 / 1000;
    }
    else if ( level == 6 ) {// level 6
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = true;
      maxActive = 5;
      enemySpeed = 2;
      savedScore = score;
      levelTimeLimit = 60 * 2000 / 1000;
    }
    else if ( level == 7 ) {// level 7
      spawnEnabled = true;
      fireEnabled = true;
      bonusEnabled = true;
      maxActive = 6;
      enemySpeed = 2;
      savedScore = score;
      levelTimeLimit = 60 * 2000 / 1000;
    }
    // setup if level less than 8
    if ( level != 8 ) {
      // reset hook and enemies
      shooter.reset( ( screenWidth - GamePainter.sprites[3].getWidth() ) / 2, 
          screenHeight - 38 );
      // Reached for every level except 8. The hook and all six enemies are reset, and every slot
      // is freed.
      int startingIndex = randomInt( 6 );
      for ( int i = 0; i < enemies.length; i++ ) {
        enemies[i].respawn( spawnPositions[i][0], spawnPositions[i][1], 
            ( i + startingIndex ) % 6 );
        enemySlots[i] = -1;
      }
      activeCount = 0;
      store.save( encodeLevelSave() );
    }
    else {// go to win screen after final level
      // load win sequence
      painter.loadWinImage();
      // Level 8 follows level 7. It leads to the win screen and then to name entry (state 100,
      // then 90).
      state = 100;
      if ( soundEnabled && sound != null )
        sound.playWinSound();
      // reset name entry buffer
      nameBuffer.delete( 0, nameBuffer.length() );
      nameBuffer.append( "2" );
      store.save( encodeRecords() );
    }
  }

  public void pauseGame() {
    paused = true;
    stopLoop();
    midlet.showPauseMenu();
    // wait for processes to wind down so don't accidentally resume
    try {
      synchronized ( this ) {
        // wait releases the monitor for up to one second. The loop thread, whose thread field is
        // now null, ends at its next check.
        wait( 1 * 1000 );
      }
    }
    catch ( InterruptedException e ) {
      ;
    }
  }

  public void resumeLoop() {
    paused = false;
    startLoop();
  }

  private void updateKeyBuffer() {
    // update key buffer with edit position letter
    char letter = highNames[editIndex].charAt( editPos );
    nameBuffer.delete( 0, nameBuffer.length() );
    switch ( letter ) {
    case ' ':
      nameBuffer.append( "1" );
      break;
    case 'A':
    case 'a':
      nameBuffer.append( "2" );
      break;
    case 'B':
    case 'b':
      nameBuffer.append( "22" );
      break;
    case 'C':
    case 'c':
      nameBuffer.append( "222" );
      break;
    case 'D':
    case 'd':
      nameBuffer.append( "3" );
      break;
    case 'E':
    case 'e':
      nameBuffer.append( "33" );
      break;
    case 'F':
    case 'f':
      nameBuffer.append( "333" );
      break;
    case 'G':
    case 'g':
      nameBuffer.append( "4" );
      break;
    case 'H':
    case 'h':
      nameBuffer.append( "44" );
      break;
    case 'I':
    case 'i':
      nameBuffer.append( "444" );
      break;
    case 'J':
    case 'j':
      nameBuffer.append( "5" );
      break;
    case 'K':
    case 'k':
      nameBuffer.append( "55" );
      break;
    case 'L':
    case 'l':
      nameBuffer.append( "555" );
      break;
    case 'M':
    case 'm':
      nameBuffer.append( "6" );
      break;
    case 'N':
    case 'n':
      nameBuffer.append( "66" );
      break;
    case 'O':
    case 'o':
      nameBuffer.append( "666" );
      break;
    case 'P':
    case 'p':
      nameBuffer.append( "7" );
      break;
    case 'Q':
    case 'q':
      nameBuffer.append( "77" );
      break;
    case 'R':
    case 'r':
      nameBuffer.append( "777" );
      break;
    case 'S':
    case 's':
      nameBuffer.append( "7777" );
      break;
    case 'T':
    case 't':
      nameBuffer.append( "8" );
      break;
    case 'U':
    case 'u':
      nameBuffer.append( "88" );
      break;
    case 'V':
    case 'v':
      nameBuffer.append( "888" );
      break;
    case 'W':
    case 'w':
      nameBuffer.append( "9" );
      break;
    case 'X':
    case 'x':
      nameBuffer.append( "99" );
      break;
    case 'Y':
    case 'y':
      nameBuffer.append( "999" );
      break;
    case 'Z':
    case 'z':
      nameBuffer.append( "9999" );
      break;
    case '.':
      nameBuffer.append( "11" );
      break;
    }
    // check case of letter
    if ( ( letter >= 'A' && letter <= 'Z' ) || letter == ' ' || letter == '.' )
      uppercase = true;
    else if ( letter >= 'a' && letter <= 'z' )
      uppercase = false;
  }


  private void cycleLetter( char key, String charSet ) {
    // check if letter in buffer or is cycled
    if ( nameBuffer.length() > 0 && nameBuffer.charAt( 0 ) == key ) {
      if ( nameBuffer.length() == charSet.length() )
        nameBuffer.delete( 0, nameBuffer.length() );
      nameBuffer.append( key );
    }// not in buffer
    else {
      nameBuffer.delete( 0, nameBuffer.length() );
      nameBuffer.append( key );
    }
    // replace letter
    char[] newName = highNames[editIndex].toCharArray();
    // The buffer length picks the letter. It is at least 1 here, because a digit was just
    // appended.
    newName[editPos] = charSet.charAt( nameBuffer.length() - 1 );
    if ( uppercase )
      newName[editPos] = Character.toUpperCase( newName[editPos] );
    // This rebuild assumes every name is exactly five characters.
    highNames[editIndex] = "" + newName[0] + newName[1] + newName[2] + newName[3] + 
        newName[4];
  }
}
