/*
 * Runs a 2D game on a low-resolution canvas that is always 160 units high, with its width derived
 * from the window size. create builds the camera, batch and shape renderer, calls engineInit, then
 * routes keyboard, mouse and touch input into controller1 and scans for gamepads, each bound to
 * controller1 or controller2. Every frame, render handles the Alt+Enter fullscreen toggle, calls
 * GameLoop when GameState is INGAME and LogicLoop otherwise, closes any open sprite batch, and
 * rescans for gamepads once a second while none are found. The drawing helpers share globalTexture
 * to switch between SpriteBatch and ShapeRenderer. When initSteam succeeds, leaderboard scores and
 * player names are read one entry per frame.
 */
package com.galsaria.utils;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.codedisaster.steamworks.SteamAPI;
import com.codedisaster.steamworks.SteamFriends;
import com.codedisaster.steamworks.SteamFriendsCallback;
import com.codedisaster.steamworks.SteamID;
import com.codedisaster.steamworks.SteamLeaderboardEntriesHandle;
import com.codedisaster.steamworks.SteamLeaderboardEntry;
import com.codedisaster.steamworks.SteamLeaderboardHandle;
import com.codedisaster.steamworks.SteamResult;
import com.codedisaster.steamworks.SteamUser;
import com.codedisaster.steamworks.SteamUserStats;
import com.codedisaster.steamworks.SteamUserStats.LeaderboardDataRequest;
import com.codedisaster.steamworks.SteamUserStats.LeaderboardDisplayType;
import com.codedisaster.steamworks.SteamUserStats.LeaderboardSortMethod;
import com.codedisaster.steamworks.SteamUserStats.LeaderboardUploadScoreMethod;
import com.codedisaster.steamworks.SteamUserStatsCallback;
import com.codedisaster.steamworks.SteamUtils;
import com.galsaria.controller.ControllerMapping;
import com.galsaria.controller.GSGamePad;
import com.galsaria.controller.Gamepad;
import com.galsaria.controller.Gioteckvx2;
import com.galsaria.controller.PS3;
import com.galsaria.controller.PS4;
import com.galsaria.controller.XBox;
import com.galsaria.controller.XBoxOSX;

import java.util.Random;

public class ArcadeCanvas implements ApplicationListener {

	/**
	 * Evaluated once at class load from the os.name property; IS_MAC makes initControllers pick
	 * the XBoxOSX mapping instead of XBox.
	 */
	public static final boolean IS_MAC = System.getProperty("os.name").toLowerCase().contains("mac");
	public static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("windows");
	public static final boolean IS_LINUX = System.getProperty("os.name").toLowerCase().contains("linux");
	
	/**
	 * When true, initControllers returns at once, so no gamepad is bound and render's
	 * once-a-second retry has no effect.
	 */
	public boolean argument_noController = false;
	
	
	public OrthographicCamera camera;
	public SpriteBatch batch;
	public ShapeRenderer shapeRenderer;

	public boolean isDemo = false;
	public boolean isMoga = true;
	public boolean isOuya = false;
	public boolean isXperiaPlay = false;
	public boolean isDesktop = true;
	public boolean isFullScreen = false;
	public boolean isGooglePlayLicence = false;
	
	public boolean touchReleased = true;
	/**
	 * Last touch-down or drag position in window pixels, not canvas units; -1 until the first
	 * touch, and touchUp does not reset it.
	 */
	public float touchX = -1;
	public float touchY = -1;
	
	/**
	 * Per-pointer window coordinates indexed by pointer id; touchUp writes -1 to mark that pointer
	 * as up, and the input processor only writes indices 0 to 4.
	 */
	public int[] mTouchX = new int[6];
	public int[] mTouchY = new int[6];
	
	/**
	 * render only tells INGAME apart from the other states: INGAME runs GameLoop, and every other
	 * value runs LogicLoop.
	 */
	public static final int ININIT = 40;
	public static final int INSPLASH = 41;
	public static final int INMENU = 42;
	public static final int INGAME = 43;
	public static final int INLOADER = 44;
	
	public int GameState;
	
	/**
	 * Frame counter bumped by render; on reaching 1001 it is set to 0, so between frames it holds
	 * a value from 0 to 1000.
	 */
	public int worldTicks;
	
	long loopStart;
	long loopEnd;
	/**
	 * Time of the last once-per-second event in render; compared with loopEnd, the end time of the
	 * previous frame.
	 */
	long loopPause;

	/**
	 * render sets this true each time more than 1000 ms have passed since the last such moment;
	 * render itself never sets it back to false.
	 */
	public boolean secondPassed;

	int fpsSleep;
	/**
	 * Frames left before the cursor is caught again: mouseMoved sets 48 and frees the cursor, and
	 * render counts down and catches it at 0, so the cursor hides after 48 frames with no mouse
	 * movement.
	 */
	int hideMouse;

	public boolean paused;

	/**
	 * Static, so shared by every instance: displayW and displayH are real window pixels, while the
	 * low sizes are the canvas units the camera uses.
	 */
	public static int displayW;
	public static int displayH;
	public static int lowDisplayW;
	public static int lowDisplayH;
	
	/**
	 * Alpha from 0 to 255, applied by drawBitmap as the tint on each sprite; as a static int it
	 * starts at 0, so sprites are fully transparent until setARGB or setAlpha sets it.
	 */
	public static int globalAlpha;
	
	// controller stuff
	
	public boolean keyBoardOut = true;
	/**
	 * While false, initControllers binds no controller whose name matches none of the known pad
	 * types.
	 */
	public boolean controllersAllowUnknown = false;
	
	/**
	 * Number of recognised pads bound by the last scan. While it is 0, render calls
	 * initControllers once a second; resize and setDisplayMode set it to 0 to force that rescan.
	 */
	public int controllersFound = 0;
	/**
	 * controller1 also takes all keyboard input through the input processor set in create.
	 */
	public Gamepad controller1 = new Gamepad();	
	public Gamepad controller2 = new Gamepad();	
	
	
	public boolean switchFullScreen;
	/**
	 * Latch for Alt+Enter: set on the first frame the keys are held and cleared once they are
	 * released, so holding the keys toggles fullscreen only once.
	 */
	public boolean switchFullScreenLocked;
	
	@Override
	public void create () {

		// initialize camera with default viewport
		// fixed height, variable width
		displayW = Gdx.graphics.getWidth();
		displayH = Gdx.graphics.getHeight();
		

		lowDisplayH = 160;
		// Integer steps: 1280x720 gives 720/160 = 4 and 1280/4 = 320, so the canvas is 320x160.
		// 1920x1080 gives 6 and also 320. Below 160, the step is 1.
		lowDisplayW = displayW / Math.max(1, displayH/lowDisplayH);
		
		camera = new OrthographicCamera();
		// A y-down projection puts the origin at the top left of the canvas; drawBitmap passes
		// flipY true to match.
		camera.setToOrtho(true, lowDisplayW, lowDisplayH);

		// init spritebatch
		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		// Set again in drawPaint and fillRect, because resize and setDisplayMode replace the
		// camera's projection.
		shapeRenderer.setProjectionMatrix(camera.combined);

		// init our own random
		randomGenerator =  new Random();
	
		// Runs after the camera, batch and random generator exist, but before the input processor
		// and gamepads are set up.
		engineInit();
		// Starting loopPause here makes the first once-per-second check in render fire about a
		// second after create.
		loopPause = System.currentTimeMillis();

		// Each handler writes straight into controller1. The key handlers return true for mapped
		// keys and false for all others, and the touch and mouse handlers always return false.
		Gdx.app.getInput().setInputProcessor(new InputProcessor() {

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer, int button) {
				// Pointers 5 and above are ignored by every touch handler.
				if(pointer<5) {
					mTouchX[pointer] = -1;
					mTouchY[pointer] = -1;
					// Set true on any pointer's release; touchDown leaves it unchanged.
					touchReleased = true;
				}
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				if(pointer<5) {
					mTouchX[pointer] = screenX;
					mTouchY[pointer] = screenY;
					touchX = screenX;
					touchY = screenY;
				}
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				if(pointer<5) {
					mTouchX[pointer] = screenX;
					mTouchY[pointer] = screenY;
					touchX = screenX;
					touchY = screenY;
				}
				return false;
			}

			@Override
			public boolean scrolled(int amount) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				// Any mouse movement shows the cursor and restarts the 48-frame countdown in
				// render.
				Gdx.input.setCursorCatched(false);
				hideMouse = 48;
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {

				// Each key pair shares one flag, so if A and LEFT are both held, releasing either
				// clears leftPressed.
				switch(keycode) {
					case Keys.A:
					case Keys.LEFT:
						controller1.leftPressed = false;
						controller1.leftLocked = false;
						return true;
	
					case Keys.D:
					case Keys.RIGHT:
						controller1.rightPressed = false;
						controller1.rightLocked = false;
						return true;
						
					case Keys.W:
					case Keys.UP:
						controller1.upPressed = false;
						controller1.upLocked = false;
						return true;
						
					case Keys.S:
					case Keys.DOWN:
						controller1.downPressed = false;
						controller1.downLocked = false;
						return true;
						
					case Keys.X:
					case Keys.SPACE:
						controller1.BUTTON_X = false;
						controller1.BUTTON_Xlocked = false;
						return true;
	
					case Keys.O:
					case Keys.Z:
						controller1.BUTTON_A = false;
						controller1.BUTTON_Alocked = false;
						return true;
						
					case Keys.ESCAPE:
						controller1.backPressed = false;
						controller1.backLocked = false;
						return true;
				}
				
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean keyDown(int keycode) {
				// Marks controller1 as keyboard-driven on every key press, including keys that map
				// to nothing.
				controller1.isKeyboard();
				switch(keycode) {
					case Keys.A:
					case Keys.LEFT:
						controller1.leftPressed = true;
						return true;
	
					case Keys.D:
					case Keys.RIGHT:
						controller1.rightPressed = true;
						return true;
	
					case Keys.W:
					case Keys.UP:
						controller1.upPressed = true;
						return true;
						
	
					case Keys.S:
					case Keys.DOWN:
						controller1.downPressed = true;
						return true;

					case Keys.X:
					case Keys.SPACE:
						controller1.BUTTON_X = true;
						return true;
	
					case Keys.O:
					case Keys.Z:
						controller1.BUTTON_A = true;
						return true;
						
					case Keys.ESCAPE:
						controller1.backPressed = true;
						return true;
				}
				
				return false;
			}});
		

		initControllers();
	}
	
	/**
	 * Mapping chosen for the controller being examined; it is reset to null at the start of each
	 * pass of the scan loop.
	 */
	ControllerMapping pad=null;
	/**
	 * Binds every connected controller whose name matches a known type, and adds a listener to
	 * each that translates buttons and axes into the Gamepad fields.
	 */
	public void initControllers() {

		if (argument_noController) {
			return;
		}
		
		controllersFound = 0;
		// A hashcode of -1 marks a slot as free for the loop below.
		controller1.hashcode=-1;
		controller2.hashcode=-1;

		for(final Controller controller: Controllers.getControllers()){
			pad=null;
			if(!controller.getName().isEmpty()) {
				// The order of the tests matters: a name containing "gamepad f" or "gamepad with
				// hat switch" gets an XBox mapping, because this branch runs before the generic
				// "gamepad" test.
				if(controller.getName().toLowerCase().contains("xbox") || controller.getName().toLowerCase().contains("gamepad with hat switch") || controller.getName().toLowerCase().contains("gamepad f")) {
					if(IS_MAC) {
						pad = new XBoxOSX();
					}else {
						pad = new XBox();
					}
				}else if(controller.getName().toLowerCase().contains("playstation")) {
					pad = new PS3();
				}else if(controller.getName().contains("gioteck")) {
					pad = new Gioteckvx2();
				}else if(controller.getName().toLowerCase().contains("gamepad")) {
					pad = new GSGamePad();
				}else if(controller.getName().contains("Wireless Controller")) {
					pad = new PS4();					
				}else if(!controller.getName().toLowerCase().contains("flight")){
					if(controllersAllowUnknown) {
						pad = new ControllerMapping();
					}
				}
			}

			if(pad!=null) {
				// The first recognised pad fills controller1 and every later one is written into
				// controller2, so with three pads the third replaces the second.
				if(controller1.hashcode<0) {
					controller1.hashcode = controller.hashCode();
					controller1.mapping = pad;
					controller1.name = controller.getName();
				}else {
					controller2.hashcode = controller.hashCode();
					controller2.mapping = pad;
					controller2.name = controller.getName();
				}				
				// Counts every recognised pad, so the count can exceed the two slots.
				controllersFound++;

				controller.addListener(new ControllerListener() {

					@Override
					public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
						return false;
					}

					@Override
					public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
						return false;
					}

					@Override
					public boolean povMoved(Controller controller, int povCode, PovDirection value) {
						return false;
					}

					@Override
					public void disconnected(Controller controller) {
						
					}

					@Override
					public void connected(Controller controller) {
						
					}

					@Override
					public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
						return false;
					}

					@Override
					public boolean buttonUp(Controller controller, int buttonCode) {
						// Events are routed by comparing hashCode with controller1's; any other
						// controller falls through to controller2 if it has a mapping.
						if(controller.hashCode() == controller1.hashcode && controller1.mapping!=null) {
							if(buttonCode == controller1.mapping.BUTTON_X) {
								controller1.BUTTON_X = false;
								controller1.BUTTON_Xlocked = false;
								return true;
							}
							if(buttonCode == controller1.mapping.BUTTON_A) {
								controller1.BUTTON_A = false;
								controller1.BUTTON_Alocked = false;
								return true;
							}
							// Releasing B also releases back, since buttonDown sets backPressed
							// for B.
							if(buttonCode == controller1.mapping.BUTTON_B) {
								controller1.BUTTON_B = false;
								controller1.BUTTON_Blocked = false;
								controller1.backPressed = false;
								controller1.backLocked = false;
								return true;
							}
						}else if(controller2.mapping!=null) {
							if(buttonCode == controller2.mapping.BUTTON_X) {
								controller2.BUTTON_X = false;
								controller2.BUTTON_Xlocked = false;
								return true;
							}
							if(buttonCode == controller2.mapping.BUTTON_A) {
								controller2.BUTTON_A = false;
								controller2.BUTTON_Alocked = false;
								return true;
							}
							if(buttonCode == controller2.mapping.BUTTON_B) {
								controller2.BUTTON_B = false;
								controller2.BUTTON_Blocked = false;
								controller2.backPressed = false;
								controller2.backLocked = false;
								return true;
							}
						}
							
						return false;
					}

					@Override
					public boolean buttonDown(Controller controller, int buttonCode) {
						// Marks controller1 as gamepad-driven even when the event comes from
						// controller2.
						controller1.isGamepad();

						if (controller.hashCode() == controller1.hashcode && controller1.mapping != null) {
							if(buttonCode == controller1.mapping.BUTTON_X) {
								controller1.BUTTON_X = true;
								return true;
							}							
							if(buttonCode == controller1.mapping.BUTTON_A) {
								controller1.BUTTON_A = true;
								return true;
							}
							if(buttonCode == controller1.mapping.BUTTON_B) {
								controller1.BUTTON_B = true;
								controller1.backPressed = true;
								return true;
							}
						}else if(controller2.mapping!=null){
							if(buttonCode == controller2.mapping.BUTTON_X) {
								controller2.BUTTON_X = true;
								return true;
							}
							if(buttonCode == controller2.mapping.BUTTON_A) {
								controller2.BUTTON_A = true;
								return true;
							}
							if(buttonCode == controller2.mapping.BUTTON_B) {
								controller2.BUTTON_B = true;
								controller2.backPressed = true;
								return true;
							}
						}
						return false;
					}

					@Override
					public boolean axisMoved(Controller controller, int axisCode, float value) {
						controller1.isGamepad();
						// Scales the axis range of -1 to 1 to about -128 to 128. For example, 0.15
						// gives 19.2, inside the dead zone of 25, so the stick reads 0; 0.6 gives
						// 76.8, which stores 76 and, being above 64, sets rightPressed.
						value*=128;
						
						if(controller.hashCode() == controller1.hashcode && controller1.mapping!=null) {
							if(axisCode == controller1.mapping.AXIS_LX) {
								if(value>-25 && value<25) {
									controller1.AXIS_LX = 0;
								}else {
									controller1.AXIS_LX = (int)(value);
								}
								// The reversal applies only to the stored axis value; the pressed
								// flags below test the unreversed value.
								if(controller1.mapping.reverseXAxis) {
									controller1.AXIS_LX = -controller1.AXIS_LX;
								}
								// Digital directions use a threshold of 64, about half deflection,
								// separate from the dead zone; leaving it also clears the locked
								// flag.
								if(value<-64) {
									controller1.leftPressed = true;
								}else {
									controller1.leftPressed = false;
									controller1.leftLocked=false;
								}
								if(value>64) {
									controller1.rightPressed = true;
								}else {
									controller1.rightPressed = false;
									controller1.rightLocked = false;
								}
								return true;
							}
							if(axisCode == controller1.mapping.AXIS_LY) {
								if(value>-25 && value<25) {
									controller1.AXIS_LY = 0;
								}else {
									controller1.AXIS_LY = (int)(value);
								}
								if(controller1.mapping.reverseYAxis) {
									controller1.AXIS_LY = -controller1.AXIS_LY;
								}
								if(value<-64) {
									controller1.upPressed = true;
								}else {
									controller1.upPressed = false;
									controller1.upLocked = false;
								}
								if(value>64) {
									controller1.downPressed = true;
								}else {
									controller1.downPressed = false;
									controller1.downLocked = false;
								}
								return true;
							}
							// The right stick only stores analogue values and never sets direction
							// flags.
							if(axisCode == controller1.mapping.AXIS_RX) {
								if(value>-25 && value<25) {
									controller1.AXIS_RX = 0;
								}else {
									controller1.AXIS_RX = (int)(value);
								}
								if(controller1.mapping.reverseXAxis) {
									controller1.AXIS_RX = -controller1.AXIS_RX;
								}
								return true;
							}							
							if(axisCode == controller1.mapping.AXIS_RY) {
								if(value>-25 && value<25) {
									controller1.AXIS_RY = 0;
								}else {
									controller1.AXIS_RY = (int)(value);
								}
								if(controller1.mapping.reverseYAxis) {
									controller1.AXIS_RY = -controller1.AXIS_RY;
								}
								return true;
							}
						}else if(controller2.mapping!=null)  {
							// Same handling as controller1 above, applied to controller2's mapping
							// and fields.
							if(axisCode == controller2.mapping.AXIS_LX) {
								if(value>-25 && value<25) {
									controller2.AXIS_LX = 0;
								}else {
									controller2.AXIS_LX = (int)(value);
								}
								if(controller2.mapping.reverseXAxis) {
									controller2.AXIS_LX = -controller2.AXIS_LX;
								}
								if(value<-64) {
									controller2.leftPressed = true;
								}else {
									controller2.leftPressed = false;
									controller2.leftLocked=false;
								}
								if(value>64) {
									controller2.rightPressed = true;
								}else {
									controller2.rightPressed = false;
									controller2.rightLocked = false;
								}
								return true;
							}
							if(axisCode == controller2.mapping.AXIS_LY) {
								if(value>-25 && value<25) {
									controller2.AXIS_LY = 0;
								}else {
									controller2.AXIS_LY = (int)(value);
								}
								if(controller2.mapping.reverseYAxis) {
									controller2.AXIS_LY = -controller2.AXIS_LY;
								}
								if(value<-64) {
									controller2.upPressed = true;
								}else {
									controller2.upPressed = false;
									controller2.upLocked = false;
								}
								if(value>64) {
									controller2.downPressed = true;
								}else {
									controller2.downPressed = false;
									controller2.downLocked = false;
								}
								return true;
							}
							if(axisCode == controller2.mapping.AXIS_RX) {
								if(value>-25 && value<25) {
									controller2.AXIS_RX = 0;
								}else {
									controller2.AXIS_RX = (int)(value);
								}
								if(controller2.mapping.reverseXAxis) {
									controller2.AXIS_RX = -controller2.AXIS_RX;
								}
								return true;
							}							
							if(axisCode == controller2.mapping.AXIS_RY) {
								if(value>-25 && value<25) {
									controller2.AXIS_RY = 0;
								}else {
									controller2.AXIS_RY = (int)(value);
								}
								if(controller2.mapping.reverseYAxis) {
									controller2.AXIS_RY = -controller2.AXIS_RY;
								}
								return true;
							}
						}
						
						return false;
					}});
			}
		}
	}

	@Override
	public void dispose() {
		// SteamAPI is shut down only when initSteam succeeded.
		if(isSteam) {
			SteamAPI.shutdown();
		}

		// dispose the batch and resources.
		batch.dispose();
		shapeRenderer.dispose();
	}

	/**
	 * Returns the smallest power of two that is at least in, and 1 for in of 1 or less: 300 gives
	 * 512 and 256 gives 256. Inputs must stay at or below 2^30 to keep the doubling in int range.
	 */
	public static int PowerOf2(int in) {
		int i = 1;
		while (i < in) i *= 2;
		return i;
	}
	
	/**
	 * Recomputes the canvas size as create does. It drops every controller listener when any pad
	 * was bound and zeroes the count, so render rescans and binds the pads again.
	 */
	@Override
	public void resize(int width, int height) {
		displayW = width;
		displayH = height;
		lowDisplayH = 160;
		lowDisplayW = displayW / Math.max(1, displayH/lowDisplayH);

		camera.setToOrtho(true, lowDisplayW, lowDisplayH);
		
		if(controllersFound>0) {
			Controllers.clearListeners();
		}
		controllersFound = 0;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}
	
	/**
	 * Components run from 0 to 255. This sets the GL clear colour, the ShapeRenderer colour that
	 * fillRect uses, and the alpha drawBitmap applies.
	 */
	public final void setARGB(int a, int r, int g, int b) {
		globalAlpha = a;  
		Gdx.gl.glClearColor( r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f );
		shapeRenderer.setColor(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f );
	}
	
	/**
	 * Changes only the clear colour, to white with this alpha, and the sprite alpha; the
	 * ShapeRenderer colour is left unchanged.
	 */
	public final void setAlpha(int a) {
		globalAlpha = a;
		Gdx.gl.glClearColor( 1f, 1f, 1f, a / 255.0f );
	}
	
	/**
	 * Covers the whole canvas with a blended colour. An open sprite batch is ended first, since
	 * the batch and the shape renderer cannot both be active, and globalTexture is set to null to
	 * record that the batch is closed.
	 */
	public final void drawPaint(int a, int r, int g, int b) {

		if(globalTexture!=null){
			batch.end();
			globalTexture = null;
		}
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin( ShapeType.Filled);
		shapeRenderer.setColor(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f );
		shapeRenderer.rect(0, 0, lowDisplayW, lowDisplayH);
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}
	
	/**
	 * Coordinates are canvas units with y pointing down; the fill colour is whatever setARGB set
	 * last.
	 */
	public final void fillRect(int x, int y, int w, int h) {
		if(globalTexture!=null){
			batch.end();
			globalTexture = null;
		}

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin( ShapeType.Filled);
		shapeRenderer.rect(x, y, w, h);
		shapeRenderer.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Texture of the currently open sprite batch, or null when the batch is not begun. Every
	 * drawing helper and render keep it in step with batch.begin and batch.end.
	 */
	public Texture globalTexture = null; 
	public static Random randomGenerator;
	
	/**
	 * Begins a new batch only when the texture changes, so consecutive draws of the same texture
	 * share one begin and end. Source is in texel coordinates and dest in canvas units.
	 */
	public final void drawBitmap(Texture sprite, Rect source, Rect dest) {
		if(sprite != globalTexture ) {
			if(globalTexture != null) {
				batch.end();
			}

			batch.setProjectionMatrix(camera.combined);

			batch.begin();
			globalTexture = sprite;
		}
		batch.setColor(1,1,1,globalAlpha/255f);
		batch.draw(sprite, dest.left, dest.top, dest.width, dest.height, source.left, source.top, source.width, source.height, false, true);
	}
	
	/**
	 * Restricts drawing to a canvas-space rectangle until endClip, which must be called once for
	 * each clipRect so the scissor stack stays balanced.
	 */
	public final void clipRect(int x, int y, int w, int h) {
		// Sprites batched so far are drawn under the old scissor, here and in endClip.
		batch.flush();
		Rectangle scissors = new Rectangle();
		Rectangle clipBounds = new Rectangle(x, y, w, h);
		// Converts the canvas rectangle to window pixels through the camera, with the full window
		// as the viewport.
		ScissorStack.calculateScissors(camera, 0, 0, displayW, displayH, batch.getTransformMatrix(), clipBounds, scissors);
		if(!ScissorStack.pushScissors(scissors)) {
			// An empty area is not pushed. The window is pushed in its place, so endClip's pop
			// still matches, and the scissor is closed so nothing shows.
			ScissorStack.pushScissors(new Rectangle(0, 0, displayW, displayH));
			Gdx.gl.glScissor(0, 0, 0, 0);
		}
	}
	
	public final void endClip() {
		// Flushes so sprites queued inside the clip are drawn before the scissor is removed.
		batch.flush();
		ScissorStack.popScissors();
	}
	
	@Override
	public void render() {		
		
		// fullscreen toggle
		if(Gdx.input.isKeyPressed(Keys.ENTER) && (Gdx.input.isKeyPressed(Keys.ALT_LEFT) || Gdx.input.isKeyPressed(Keys.ALT_RIGHT))) {
			if(!switchFullScreenLocked) {
				switchFullScreen=true;
				setDisplayMode(720, 480, !isFullScreen);
				switchFullScreenLocked=true;
			}
		}else {
			switchFullScreen=false;
			switchFullScreenLocked=false;			
		}
		
		loopStart = System.currentTimeMillis();
		
		worldTicks++;
		if(worldTicks>1000) {
			
			worldTicks = 0;
		}

		
		camera.update();

		// GameLoop runs only in INGAME; every other state runs LogicLoop.
		if(GameState==INGAME) {
			GameLoop();
		}else{
			LogicLoop();
		}

		// Closes the batch at the end of the frame so none stays open across frames; the next
		// drawBitmap begins a new one.
		if(globalTexture!=null) {
			batch.end();
			globalTexture = null;
		}
		
		
		// Compares against loopEnd from the previous frame, since loopEnd is only updated below.
		if(loopEnd - loopPause>1000){
			secondPassed = true;
			loopPause = loopEnd;
			if(controllersFound==0) {
				initControllers();
			}
		}
		
		loopEnd = System.currentTimeMillis();				
		
		if(hideMouse>0) {
			hideMouse--;
		}else{
			// Once the countdown reaches 0, the cursor is caught again on every frame.
			Gdx.input.setCursorCatched(true);
		}
		
		// Pumps Steam callbacks every frame; processHighScores reads at most one leaderboard entry
		// per call.
		if(isSteam && SteamAPI.isSteamRunning()) {
			SteamAPI.runCallbacks(); 
			processHighScores();
		}
		
	}

	/**
	 * Switches between a windowed size and a fullscreen mode, then recomputes the canvas and
	 * forces a gamepad rescan.
	 */
	public void setDisplayMode(int w, int h, boolean full) {

		// Nothing changes when the window already has this size and mode.
		if(Gdx.app.getGraphics().getWidth() == w && Gdx.app.getGraphics().getHeight() == h && Gdx.app.getGraphics().isFullscreen() == full ) {
			// do nothing, it's already this resolution
			return;
		}

		DisplayMode full_dm = null;
		DisplayMode fallBack_dm = null;
		if(full) {
			DisplayMode[] modes = Gdx.app.getGraphics().getDisplayModes();
			int base_hz = 0;
			
			// pick a mode at least the requested size, preferring the desktop's depth and refresh rate
			for(int i=0; i<modes.length; i++) {
				DisplayMode current = modes[i];
				if(current.width >= w && current.height>=h) {
					if(full_dm == null || current.refreshRate>=base_hz) {
						if(full_dm==null || current.bitsPerPixel>=full_dm.bitsPerPixel) { 
							full_dm = current;
							base_hz = full_dm.refreshRate;
						}
					}
					// In effect this keeps the first mode that is at least w by h.
					if(fallBack_dm==null || current.refreshRate>=base_hz) {
						if(fallBack_dm == null) {
							fallBack_dm = current;
						}
					}
				}
				if(current.bitsPerPixel == Gdx.app.getGraphics().getDesktopDisplayMode().bitsPerPixel && current.refreshRate == Gdx.app.getGraphics().getDesktopDisplayMode().refreshRate ) {
					full_dm = current;
				}
			}
			
			// When no mode matched either test, the display stays as it is, yet isFullScreen is
			// still set to full below.
			if(full_dm!=null) {
				Gdx.app.getGraphics().setDisplayMode(full_dm.width, full_dm.height, true);
			}else if(fallBack_dm!=null) {
				Gdx.app.getGraphics().setDisplayMode(fallBack_dm.width, fallBack_dm.height, true);
			}
		}else {
			Gdx.app.getGraphics().setDisplayMode(w, h, false);
		}
		
		isFullScreen = full;
		if(isFullScreen) {
			// In fullscreen the cursor is moved to the corner and caught.
			Gdx.input.setCursorPosition(0, 0);
			Gdx.input.setCursorCatched(true);
		}else {
			Gdx.input.setCursorCatched(false);
		}
		
		// fixed height, variable width
		displayW = Gdx.graphics.getWidth();
		displayH = Gdx.graphics.getHeight();
		

		lowDisplayH = 160;
		lowDisplayW = displayW / Math.max(1, displayH/lowDisplayH);
		
		camera.setToOrtho(true, lowDisplayW, lowDisplayH);
		// Forces render to rescan gamepads; unlike resize, this does not clear the existing
		// listeners.
		controllersFound = 0;
	}
	
	public void engineInit() {
		
	}
	
	public void LogicLoop() {
		
	}
	
	public void GameLoop() {
		
	}
	
	/******************************************************************************
	 * subs for steam stuff
	 *****************************************************************************/
	
	public boolean isSteam=false;
	
	public SteamUser user;
	public SteamUserStats userStats;
	public SteamLeaderboardHandle currentLeaderboard = null;
	public SteamUser highscoreUser;
	private SteamUtils utils; 
	/**
	 * Handle of the last downloaded entry list, read by processHighScores.
	 */
	private SteamLeaderboardEntriesHandle highscoreEntries=null;
	/**
	 * Fifty slots; a download fills at most the first 25.
	 */
	public String[] newHighScoreNames = new String[50];
	public int[] newHighScores = new int[50];
	private int maxHighScores;
	/**
	 * Index of the next entry to read; fetchNextHighScore is false while a player name is awaited
	 * from the friends callback, and highscoreSteamID holds the user whose name is awaited.
	 */
	private int currentHighScore;
	private boolean fetchNextHighScore=false;
	private SteamID highscoreSteamID;
	
	/**
	 * Blanks all 50 names and scores; called before each leaderboard lookup and on each download.
	 */
	public final void clearHighscores() {
		for(int h=0; h<50; h++) {
			newHighScoreNames[h] = "";
			newHighScores[h]=0;
		}
	}
	
	SteamFriends myFriends;
	/**
	 * Completes an entry whose player name Steam had to fetch, then lets processHighScores move
	 * on.
	 */
	public SteamFriendsCallback friendsCallback = new SteamFriendsCallback() {

		@Override
		public void onPersonaStateChange(SteamID steamID, SteamFriends.PersonaChange change) {
			// Only the name that processHighScores waits for counts. Other users' changes pass.
			if(fetchNextHighScore || !steamID.equals(highscoreSteamID)) {
				return;
			}
					
			// The name is stored untruncated here, unlike the immediate path in processHighScores.
			if(currentHighScore<newHighScoreNames.length) {
				newHighScoreNames[currentHighScore] = myFriends.getFriendPersonaName(steamID);
			}
			currentHighScore++;
			fetchNextHighScore = true;
		}
	};
	
	/**
	 * Only the leaderboard callbacks below do any work.
	 */
	public SteamUserStatsCallback userStatsCallback = new SteamUserStatsCallback() {

		@Override
		public void onUserStatsReceived(long gameId, long steamIDUser, SteamResult result) {
			
		}

		@Override
		public void onUserStatsStored(long gameId, SteamResult result) {
			
		}

		@Override
		public void onLeaderboardFindResult(SteamLeaderboardHandle leaderboard, boolean found) {
			
			if(found) {
				// getLeaderboard sets currentLeaderboard to null first, so a fresh lookup always
				// passes this check.
				if(currentLeaderboard!=leaderboard) {
					// found the leaderboard
					currentLeaderboard = leaderboard;
	
					// A score of -1 means no upload is pending; any pending score is sent once and
					// then cleared.
					if(uploadScore!=-1) {
						if(uploadKeepBest) {
							userStats.uploadLeaderboardScore(currentLeaderboard, LeaderboardUploadScoreMethod.KeepBest, uploadScore);
						}else {
							userStats.uploadLeaderboardScore(currentLeaderboard, LeaderboardUploadScoreMethod.ForceUpdate, uploadScore);
						}
						uploadScore = -1;
					}
					
					// download the top 12 scores
					userStats.downloadLeaderboardEntries(currentLeaderboard, LeaderboardDataRequest.Global, 0, 12);
				}
				
			}else {
				Gdx.app.log("opdebug","no leaderboard found");
			}
		}

		@Override
		public void onLeaderboardScoresDownloaded(SteamLeaderboardHandle leaderboard,
				SteamLeaderboardEntriesHandle entries, int numEntries) {			
			// Starts the per-frame read: the slots are cleared and reading begins at entry 0.
			clearHighscores();
			
			highscoreEntries = entries;
			maxHighScores = numEntries;
			
			currentHighScore = 0;
			fetchNextHighScore = true;
			// At most 25 entries are read; for example, 40 downloaded entries leave the last 15
			// unread.
			if(maxHighScores>25) {
				maxHighScores = 25;
			}
		}

		@Override
		public void onLeaderboardScoreUploaded(boolean success, SteamLeaderboardHandle leaderboard, int score, boolean scoreChanged, int globalRankNew, int globalRankPrevious) {
			
		}
		
	};
		
	/**
	 * Reads one downloaded entry per call. If requestUserInformation returns false, the name is
	 * already known and is stored at once. If it returns true, the name arrives later in
	 * friendsCallback, and reading pauses until then.
	 */
	public final void processHighScores() {
		
		if(currentHighScore<maxHighScores && fetchNextHighScore) {
			SteamLeaderboardEntry entry = new SteamLeaderboardEntry();
			if(userStats.getDownloadedLeaderboardEntry(highscoreEntries, currentHighScore, entry)) {
				// successfully got a highscore entry
				newHighScores[currentHighScore] = entry.getScore();
				// A fixed placeholder name shows until the real name is stored.
				newHighScoreNames[currentHighScore] = "Gunslugs2";				
				fetchNextHighScore=false;
				highscoreSteamID = entry.getSteamIDUser();

				if(!myFriends.requestUserInformation(entry.getSteamIDUser(), true)) {
					newHighScoreNames[currentHighScore] = myFriends.getFriendPersonaName(entry.getSteamIDUser());
					// Names resolved here are cut to 20 characters.
					if(newHighScoreNames[currentHighScore].length()>20) {
						newHighScoreNames[currentHighScore] = newHighScoreNames[currentHighScore].substring(0, 20);
					}
					currentHighScore++;
					fetchNextHighScore = true;
				}
			}else {
				// A failed read fills the slot with a score of 0 and an error label, then moves on
				// so one bad entry does not stall the rest.
				newHighScores[currentHighScore] = 0;
				newHighScoreNames[currentHighScore] = "connection error";	
				currentHighScore++;	
				fetchNextHighScore = true;
			}
		}
	}
	
	
	/**
	 * Fills default scores of 5000, 4900 and so on down to 100 for slots 0 to 49, which stay in
	 * place until a lookup clears them. When SteamAPI.init fails, isSteam stays false and every
	 * Steam path is skipped.
	 */
	public final void initSteam() {
		for(int h=0; h<50; h++) {
			newHighScoreNames[h] = "";
			newHighScores[h]= (50-h)*100;
		}
		
		if(!SteamAPI.init()){
			isSteam=false;
		}else {
			isSteam=true;
			user = new SteamUser(SteamAPI.getSteamUserPointer());
			utils = new SteamUtils(SteamAPI.getSteamUtilsPointer());
			userStats = new SteamUserStats(SteamAPI.getSteamUserStatsPointer(), userStatsCallback);
			myFriends = new SteamFriends(SteamAPI.getSteamFriendsPointer(), friendsCallback);
			userStats.requestCurrentStats();
		}

	}
	
	String lastIdentifier = "";
	boolean uploadKeepBest;
	/**
	 * Score waiting for the leaderboard lookup to finish; -1 means none.
	 */
	int uploadScore = -1;
	
	/**
	 * Starts an asynchronous lookup. The result flows through onLeaderboardFindResult, which
	 * uploads and downloads, then onLeaderboardScoresDownloaded, then processHighScores each
	 * frame.
	 */
	public final void getLeaderboard(String identifier, boolean overWriteUpload) {
		if(!isSteam) {
			return;
		}

		currentLeaderboard = null;
		clearHighscores();
		
		lastIdentifier = identifier;
	    userStats.findLeaderboard(identifier);
	}
	
	/**
	 * Only records the score; the upload happens in onLeaderboardFindResult once the board is
	 * found.
	 */
	public final void steamUploadScore(String identifier, int score, boolean keepBest) {
		uploadScore = score;
		uploadKeepBest = keepBest;
		getLeaderboard(identifier, true);
	}

	/**
	 * Like getLeaderboard, but creates the board if it is missing, sorted ascending with numeric
	 * display.
	 */
	public final void getDailyLeaderboard(String identifier, boolean overWriteUpload) {
		if(!isSteam) {
			return;
		}

		currentLeaderboard = null;
		clearHighscores();
		
		lastIdentifier = identifier;
		userStats.findOrCreateLeaderboard(lastIdentifier, LeaderboardSortMethod.Ascending, LeaderboardDisplayType.Numeric);
	}
	
	/**
	 * Records the score like steamUploadScore, but through the find-or-create lookup.
	 */
	public final void steamUploadDaily(String identifier, int score, boolean keepBest) {
		uploadScore = score;
		uploadKeepBest = keepBest;
		getDailyLeaderboard(identifier, true);
	}


}
