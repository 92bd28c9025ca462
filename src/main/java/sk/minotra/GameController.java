/*
 * Runs the game screen of a three-reel fruit machine on a MIDP canvas. It builds one dialog
 * holding the reels and their spin animations, the hold, spin and collect buttons, a nine-wagon
 * trail, fourteen feature icons, digit displays and a two-part message area, with images cached in
 * static fields. Every event arrives through actionPerformed. Event 7 from the dialog drives a
 * state machine kept in TrailDisplay's static fields, spin-reel events swap animations for settled
 * reels, and button presses change that state or call the shared static SlotMachine. Progress is
 * kept in two RMSConnect stores, which must be created or loaded before play.
 */
package sk.minotra;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import sk.minotra.fx.SoundManager;
import sk.minotra.fx.Sounds;
import sk.minotra.gui.Component;
import sk.minotra.gui.Container;
import sk.minotra.gui.ICanvas;
import sk.minotra.gui.IDialog;
import sk.minotra.gui.IImage;
import sk.minotra.gui.Rectangle;
import sk.minotra.gui.event.ActionEvent;
import sk.minotra.gui.event.ActionListener;
import sk.minotra.gui.impl.DefaultButtonRenderer;
import sk.minotra.gui.impl.DefaultDialogRenderer;
import sk.minotra.gui.impl.DefaultGFontButtonRenderer;
import sk.minotra.gui.util.GFont;
import sk.minotra.gui.util.ResourceBundle;
import sk.minotra.rms.RMSConnect;

/**
 * Also acts as the RandomInterface handed to SlotMachine. getNextInt below draws from one static
 * Random seeded with the clock when the class loads.
 */
public class GameController implements ActionListener, RandomInterface {
	private static final int COMP_ID_GAME_BG = 19;
	private static final int COMP_ID_TRAIL_DISPLAY2 = 18;
	private static final int COMP_ID_TRAIL_DISPLAY = 17;
	private static final int COMP_ID_POINTER = 16;
	/**
	 * Feature icon ids run from 201 to 214. The icon for feature index i has id 201 + i, which is
	 * how actualizeFeatureIcons and setTrailDispImage(int, Container) line up: index 0 is 201 (the
	 * +£2 icon), index 1 is 202 (strike it) and index 12 is 213 (hi-lo).
	 */
	private static final int COMP_ID_BTN_HILO_WIN = 213;
	private static final int COMP_ID_BTN_GOLD_RUSH = 212;
	private static final int COMP_ID_BTN_PLUS1_NUDGE = 214;
	private static final int COMP_ID_BTN_PLUS5_MONEY = 207;
	private static final int COMP_ID_BTN_PLUS2_NUDGES = 206;
	private static final int COMP_ID_BTN_REVERSE = 205;
	private static final int COMP_ID_BTN_PLUS1_MONEY = 204;
	private static final int COMP_ID_BTN_QUESTION2 = 203;
	private static final int COMP_ID_BTN_STRIKE_IT = 202;
	private static final int COMP_ID_BTN_PLUS2_MONEY = 201;
	private static final int COMP_ID_BTN_USE_NUDGES = 211;
	private static final int COMP_ID_BTN_QUESTION1 = 210;
	private static final int COMP_ID_BTN_GOLD_FEVER = 209;
	private static final int COMP_ID_BTN_BANK_ROBBER = 208;
	private static final int COMP_ID_NUDGE = 15;
	private static final int COMP_ID_BANK = 14;
	private static final int COMP_ID_KEY_TO_MENU = 2;
	/**
	 * Wagon ids 101 to 109 are contiguous, so wagon i (counted from 0) is looked up as
	 * COMP_ID_WAGON_START + i by the trail methods.
	 */
	private static final int COMP_ID_WAGON9 = 109;
	private static final int COMP_ID_WAGON8 = 108;
	private static final int COMP_ID_WAGON7 = 107;
	private static final int COMP_ID_WAGON6 = 106;
	private static final int COMP_ID_WAGON5 = 105;
	private static final int COMP_ID_WAGON4 = 104;
	private static final int COMP_ID_WAGON3 = 103;
	private static final int COMP_ID_WAGON2 = 102;
	private static final int COMP_ID_WAGON1 = 101;
	private static final int COMP_ID_WAGON_START = 101;
	private static final int COMP_ID_FEATURE_START = 201;
	private static final int COMP_ID_FEATURE_COUNT = 14;
	private static final int COMP_ID_SPIN_REEL3 = 10;
	private static final int COMP_ID_SPIN_REEL2 = 9;
	private static final int COMP_ID_SPIN_REEL1 = 8;
	private static final int COMP_ID_REEL3 = 7;
	private static final int COMP_ID_REEL2 = 6;
	private static final int COMP_ID_REEL1 = 5;
	private static final int COMP_ID_BTN_COLLECT = 4;
	private static final int COMP_ID_BTN_SPIN = 3;
	private static final int COMP_ID_BTN_HOLD3 = 13;
	private static final int COMP_ID_BTN_HOLD2 = 12;
	private static final int COMP_ID_BTN_HOLD1 = 11;
	/**
	 * Id of the game dialog itself. actionPerformed uses it to tell the dialog's own animation
	 * events apart from events raised by its children.
	 */
	public static final int COMP_ID_GAME = 10000;

	/**
	 * Money counts hundredths of a pound, since every display divides by 100 before printing "£".
	 * This is therefore 9,999,900, shown as £99999. State 0 ends the game as completed once the
	 * bank reaches it. It also has seven digits, the width toStrBankValue pads to.
	 */
	private static final int BANK_TO_WIN = 99999 * 100;

	private static final String GAME_BG = "/gameBg.png";
	private static final String GAME_BG2 = "/gameBg2.png";

	private static final String BTN_SPIN_IMG = "/bSpin.png";
	private static final String BTN_COLLECT_IMG = "/bCollect.png";
	private static final String BTN_HOLD_IMG = "/bHold.png";
	private static final String HELD_IMG = "/held.png";

	private static final String SPIN_REEL_SPR = "/reel.png";

	private static final String WAGON1_IMG = "/wagon1.png";
	private static final String WAGON2_IMG = "/wagon2.png";
	private static final String WAGON3_IMG = "/wagon3.png";
	private static final String WAGON4_IMG = "/wagon4.png";
	private static final String WAGON5_IMG = "/wagon5.png";
	private static final String WAGON6_IMG = "/wagon6.png";
	private static final String WAGON7_IMG = "/wagon7.png";
	private static final String WAGON8_IMG = "/wagon8.png";
	private static final String WAGON9_IMG = "/wagon9.png";

	private static final String GFONT_SCORE_IMG = "/gScore.png";
	private static final String GFONT_NUDGE_IMG = "/gNudge.png";

	private static final String MENU_FN_KEY = "/gameFk.png";

	private static final String POINTER_IMG = "/hand.png";

	private static final int WAGON_COUNT = 9;

	private static final String FRUITS_SPR = "/fruits.png";
	private static final String COINS_SPR = "/coins.png";
	public static final String RMS_GAME = "game.conf";
	public static final String RMS_TRAIL = "trail.conf";

	private static final String BTN_BANK_ROBBER_IMG = "/bBankRob.png";
	private static final String BTN_GOLD_FEVER_IMG = "/bGoldFev.png";
	private static final String BTN_QUESTION_IMG = "/bQuestion.png";
	private static final String BTN_USE_NUDGES_IMG = "/bUseNud.png";
	private static final String BTN_GOLD_RUSH_IMG = "/bGoldRush.png";
	private static final String BTN_HILO_WIN_IMG = "/bHiLo.png";
	private static final String BTN_PLUS1_NUDGE_IMG = "/bP1Nud.png";
	private static final String BTN_PLUS2_MONEY_IMG = "/bP2Mon.png";
	private static final String BTN_STRIKE_IT_IMG = "/bStrike.png";
	private static final String BTN_PLUS1_MONEY_IMG = "/bP1Mon.png";
	private static final String BTN_REVERSE_IMG = "/bRever.png";
	private static final String BTN_PLUS2_NUDGES_IMG = "/bP2Nud.png";
	private static final String BTN_PLUS5_MONEY_IMG = "/bP5Mon.png";

	private static final String FEATURE_CONTINUE_IMG = "/fContinue.png";
	private static final String FEATURE_NUDGE_IMG = "/fNudge.png";
	private static final String FEATURE_NUDGES_IMG = "/fNudges.png";
	private static final String FEATURE_LOSE_IMG = "/fLose.png";
	private static final String FEATURE_USE_IMG = "/fUse.png";
	private static final String FEATURE_STRIKE_IMG = "/fStrike.png";
	private static final String FEATURE_HILO_IMT = "/fHiLo.png";
	private static final String FEATURE_GOLD_RUSH_IMG = "/fGoldRush.png";
	private static final String FEATURE_TRAIL_POT_IMG = "/fTrailPot.png";
	private static final String FEATURE_REVERSE_IMG = "/fReverse.png";
	private static final String FEATURE_GOLD_FEVER_IMG = "/fGoldFever.png";
	private static final String LUCKY7_IMG = "/lucky7.png";

	private static final String DOWN_IMG = "/dDown.png";
	private static final String UP_IMG = "/dUp.png";

	private static final String GFONT_DISP_IMG = "/gFontDisp.png";

	/**
	 * Ids passed to getString to look up localized messages in the resource bundle.
	 */
	public static final int STRING_GAME_COMPLETED_TEXT = 1;
	public static final int STRING_GAME_OVER_TEXT = 2;

	private MIDlet midlet;

	private ICanvas canvas;

	private GameListener gameListener;

	private ResourceBundle rBundle;

	/**
	 * Static, so a path set by setLanguageDir also applies to controllers created later.
	 */
	private static String STRING_RES = "/g.csr";
	private static Random randGenerator = new Random(System.currentTimeMillis());
	/**
	 * Public statics that every constructor call replaces, so they always refer to the stores of
	 * the newest controller.
	 */
	public static RMSConnect rmsGame;
	public static RMSConnect rmsTrail;

	/**
	 * Images and sprites live in static fields and are loaded only while still null. A second
	 * dialog therefore reuses what the first one loaded until freeImages drops it.
	 */
	private static Image gameBgImg;
	private static Image gameBg2Img;

	private static Image pointerImg;
	private static Image menuFnKeyImg;

	private static Image btnSpinImg;
	private static Image btnCollectImg;
	private static Image btnHoldImg;

	private static Sprite spinReelSpr;
	private static Sprite fruitsSpr;
	private static Sprite coinsSpr;

	private static Image wagon1Img;
	private static Image wagon2Img;
	private static Image wagon3Img;
	private static Image wagon4Img;
	private static Image wagon5Img;
	private static Image wagon6Img;
	private static Image wagon7Img;
	private static Image wagon8Img;
	private static Image wagon9Img;

	private static Image gFontScoreImg;
	private static Image gFontNudgeImg;
	private static Image gFontDispImg;

	/**
	 * Static and replaced by each constructor. The dialog, the RMS store and every handler here
	 * work on whichever machine was created last.
	 */
	private static SlotMachine slotMachine;
	/**
	 * Cache keyed by resource path for images that riffle states show again and again. Each riffle
	 * state fills it only when it is empty, and state -1 clears it together with the message area.
	 */
	private static Hashtable trailRiffleImages = new Hashtable();

	/**
	 * Glyph order for the bank and nudge counters, which show digits only. GFont2Char adds 'x',
	 * '?', '+' and '£' for the message area. Every width array passed with them needs one entry
	 * per character, ten or fourteen.
	 */
	private static char[] GFontChar = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9' };
	private static char[] GFont2Char = new char[] { '0', '1', '2', '3', '4',
			'5', '6', '7', '8', '9', 'x', '?', '+', '£' };

	private static Image btnBankRobberImg;
	private static Image btnGoldFeverImg;
	private static Image btnQuestionImg;
	private static Image btnUseNudgesImg;
	private static Image btnGoldRushImg;
	private static Image btnHiLoWin;
	private static Image btnPlus1NudgeImg;
	private static Image btnPlus2MoneyImg;
	private static Image btnStrikeItImg;
	private static Image btnPlus1MoneyImg;
	private static Image btnReveseImg;
	private static Image btnPlus2NudgesImg;
	private static Image btnPlus5MoneyImg;

	/**
	 * Null means silent play. When set, it also halves reel spin times in setReelSpinTime.
	 */
	private SoundManager soundManager = null;

	/**
	 * These defaults describe the smallest layout. initPositions replaces them when the background
	 * image is 360 or 480 pixels wide, and keeps them for any other width.
	 */
	private int SCORE_X = 5;
	private int SCORE_Y = 85;
	private int SCORE_WIDTH = 62;
	private int SCORE_HEIGHT = 10;

	private int NUDGE_X = 59;
	private int NUDGE_Y = 100;
	private int NUDGE_WIDTH = 8;
	private int NUDGE_HEIGHT = 10;

	private int TRAIL_DISP_X = 115;
	private int TRAIL_DISP_Y = 35;
	private int TRAIL_DISP_WIDTH = 82;
	private int TRAIL_DISP_HEIGHT = 53;

	/**
	 * Used both as the character spacing and as the second spacing argument of every GFont built
	 * here.
	 */
	private int GFONT_CHAR_SPACE = 3;

	private int BTN_SPIN_X = 13;
	private int BTN_SPIN_Y = 265;
	private int BTN_COLLECT_X = 58;
	private int BTN_COLLECT_Y = 265;

	private int BTN_HOLD1_X = 13;
	private int BTN_HOLD1_Y = 220;
	private int BTN_HOLD2_X = 73;
	private int BTN_HOLD2_Y = 220;
	private int BTN_HOLD3_X = 134;
	private int BTN_HOLD3_Y = 220;

	private int REEL1_X = 13;
	private int REEL1_Y = 133;
	private int REEL2_X = 73;
	private int REEL2_Y = 133;
	private int REEL3_X = 133;
	private int REEL3_Y = 133;

	private int WAGON1_X = 124;
	private int WAGON1_Y = 271;
	private int WAGON2_X = 151;
	private int WAGON2_Y = 271;
	private int WAGON3_X = 178;
	private int WAGON3_Y = 271;
	private int WAGON4_X = 205;
	private int WAGON4_Y = 271;
	private int WAGON5_X = 203;
	private int WAGON5_Y = 242;
	private int WAGON6_X = 203;
	private int WAGON6_Y = 213;
	private int WAGON7_X = 201;
	private int WAGON7_Y = 184;
	private int WAGON8_X = 203;
	private int WAGON8_Y = 155;
	private int WAGON9_X = 203;
	private int WAGON9_Y = 126;

	/**
	 * Feature icon slots F1 to F14 run around the top panel. Their order is not feature index
	 * order: F1 shows id 208 and F8 shows id 201.
	 */
	private int BTN_F1_X = 82;
	private int BTN_F1_Y = 5;
	private int BTN_F2_X = 112;
	private int BTN_F2_Y = 5;
	private int BTN_F3_X = 142;
	private int BTN_F3_Y = 5;
	private int BTN_F4_X = 172;
	private int BTN_F4_Y = 5;
	private int BTN_F5_X = 202;
	private int BTN_F5_Y = 5;
	private int BTN_F6_X = 202;
	private int BTN_F6_Y = 34;
	private int BTN_F7_X = 202;
	private int BTN_F7_Y = 63;
	private int BTN_F8_X = 202;
	private int BTN_F8_Y = 92;
	private int BTN_F9_X = 172;
	private int BTN_F9_Y = 92;
	private int BTN_F10_X = 142;
	private int BTN_F10_Y = 92;
	private int BTN_F11_X = 112;
	private int BTN_F11_Y = 92;
	private int BTN_F12_X = 82;
	private int BTN_F12_Y = 92;
	private int BTN_F13_X = 82;
	private int BTN_F13_Y = 63;
	private int BTN_F14_X = 82;
	private int BTN_F14_Y = 34;

	/**
	 * Shared renderer for most image components, with a white background in both normal and
	 * focused state.
	 */
	DefaultButtonRenderer dbr = new DefaultButtonRenderer();

	/**
	 * Creates a fresh SlotMachine that uses this controller for random numbers, and binds the two
	 * static RMS stores to it and to a new TrailDisplay. Nothing is loaded here; gameNew or
	 * gameContinue must follow before the dialog is built.
	 */
	public GameController(MIDlet midlet, ICanvas canvas,
			GameListener gameListener) {
		this.midlet = midlet;
		this.canvas = canvas;
		this.gameListener = gameListener;
		slotMachine = new SlotMachine(this);
		rBundle = new ResourceBundle(midlet, STRING_RES);

		dbr.setBackgroundColor(0xFFFFFFFF);
		dbr.setBackgroundColorFocused(0xFFFFFFFF);

		rmsGame = new RMSConnect(RMS_GAME, slotMachine);
		rmsTrail = new RMSConnect(RMS_TRAIL, new TrailDisplay());
	}

	/**
	 * dir is prepended verbatim, so it needs its trailing separator: "/sk/" gives "/sk/g.csr". The
	 * bundle is rebuilt at once, so getString switches language immediately.
	 */
	public void setLanguageDir(String dir) {
		STRING_RES = dir + "g.csr";
		rBundle = new ResourceBundle(midlet, STRING_RES);
	}

	public void setSoundManager(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

	/**
	 * A saved game counts as resumable only when both record stores exist.
	 */
	public boolean canGameContinue() {
		return rmsGame.isExist() && rmsTrail.isExist();
	}

	public String getString(int stringId) {
		return rBundle.getHashedString(stringId);
	}

	/**
	 * A false result from load is treated as a missing or unreadable store: the store is created
	 * and loaded a second time. The result of that second load is not checked.
	 */
	public void gameContinue() {
		if (!rmsGame.load()) {
			rmsGame.create();
			rmsGame.load();
		}
		if (!rmsTrail.load()) {
			rmsTrail.create();
			rmsTrail.load();
		}
	}

	/**
	 * Both stores are recreated before initSlotMachine, so the in-memory machine and the stores
	 * start over together.
	 */
	public void gameNew() {
		rmsGame.create();
		rmsTrail.create();

		slotMachine.initSlotMachine();
	}

	/**
	 * Persists the machine and the trail state. Anything changed after this call is lost unless
	 * saved again.
	 */
	public void gameQuit() {
		rmsGame.save();
		rmsTrail.save();
	}

	/**
	 * Drops only part of the static image cache. The next createDialogGame reloads whatever is
	 * null. The gc call asks the VM to reclaim the memory before another screen allocates its own
	 * images.
	 */
	public static void freeImages() {
		gameBgImg = null;
		gameBg2Img = null;

		pointerImg = null;
		menuFnKeyImg = null;

		btnSpinImg = null;
		btnCollectImg = null;

		spinReelSpr = null;
		fruitsSpr = null;
		coinsSpr = null;

		wagon1Img = null;
		wagon2Img = null;
		wagon3Img = null;
		wagon4Img = null;
		wagon5Img = null;
		wagon6Img = null;
		wagon7Img = null;
		wagon8Img = null;
		wagon9Img = null;

		gFontScoreImg = null;
		gFontNudgeImg = null;

		Runtime.getRuntime().gc();
	}

	/**
	 * The path is FruitMachineGoldController.dirPrefix followed by imgName, so the prefix selects
	 * the asset set. Any Throwable, including running out of memory, yields null instead of
	 * propagating.
	 */
	public static Image createImage(String imgName) {
		Image image = null;
		try {
			image = Image.createImage(FruitMachineGoldController.dirPrefix
					+ imgName);
		} catch (Throwable e) {
			image = null;
		}
		return image;
	}

	/**
	 * Frame size is the image size divided by the slice counts: a 270 by 90 image cut 9 by 1 gives
	 * 30 by 90 frames. A null image or zero slices throws inside the try and yields null.
	 */
	static final Sprite createSprite(Image image, int slicesX, int slicesY) {
		Sprite sprite = null;
		try {
			int sprWidth = image.getWidth() / slicesX;
			int sprHeight = image.getHeight() / slicesY;
			sprite = new Sprite(image, sprWidth, sprHeight);
		} catch (Exception e) {
			sprite = null;
		}
		return sprite;
	}

	/**
	 * Requires gameBgImg to be loaded already, and must run before the add methods, because they
	 * read these fields when they compute bounds. The background width alone picks the layout.
	 */
	private void initPositions() {
		if (gameBgImg.getWidth() == 360) {
			SCORE_X = 16;
			SCORE_Y = 162;
			SCORE_WIDTH = 123;
			SCORE_HEIGHT = 27;

			NUDGE_X = 124;
			NUDGE_Y = 195;
			NUDGE_WIDTH = 15;
			NUDGE_HEIGHT = 27;

			TRAIL_DISP_X = 193;
			TRAIL_DISP_Y = 88;
			TRAIL_DISP_WIDTH = 120;
			TRAIL_DISP_HEIGHT = 80;

			GFONT_CHAR_SPACE = 7;

			BTN_SPIN_X = 8;
			BTN_SPIN_Y = 543;
			BTN_COLLECT_X = 83;
			BTN_COLLECT_Y = 543;

			BTN_HOLD1_X = 8;
			BTN_HOLD1_Y = 450;
			BTN_HOLD2_X = 90;
			BTN_HOLD2_Y = 450;
			BTN_HOLD3_X = 172;
			BTN_HOLD3_Y = 450;

			REEL1_X = 9;
			REEL1_Y = 272;
			REEL2_X = 91;
			REEL2_Y = 272;
			REEL3_X = 173;
			REEL3_Y = 272;

			WAGON1_X = 194;
			WAGON1_Y = 555;
			WAGON2_X = 245;
			WAGON2_Y = 555;
			WAGON3_X = 295;
			WAGON3_Y = 555;
			WAGON4_X = 295;
			WAGON4_Y = 506;
			WAGON5_X = 295;
			WAGON5_Y = 456;
			WAGON6_X = 295;
			WAGON6_Y = 407;
			WAGON7_X = 295;
			WAGON7_Y = 357;
			WAGON8_X = 295;
			WAGON8_Y = 307;
			WAGON9_X = 295;
			WAGON9_Y = 258;

			BTN_F1_X = 151;
			BTN_F1_Y = 48;
			BTN_F2_X = 193;
			BTN_F2_Y = 48;
			BTN_F3_X = 234;
			BTN_F3_Y = 48;
			BTN_F4_X = 275;
			BTN_F4_Y = 48;
			BTN_F5_X = 316;
			BTN_F5_Y = 48;
			BTN_F6_X = 316;
			BTN_F6_Y = 89;
			BTN_F7_X = 316;
			BTN_F7_Y = 131;
			BTN_F8_X = 316;
			BTN_F8_Y = 172;
			BTN_F9_X = 275;
			BTN_F9_Y = 172;
			BTN_F10_X = 234;
			BTN_F10_Y = 172;
			BTN_F11_X = 193;
			BTN_F11_Y = 172;
			BTN_F12_X = 151;
			BTN_F12_Y = 172;
			BTN_F13_X = 151;
			BTN_F13_Y = 131;
			BTN_F14_X = 151;
			BTN_F14_Y = 89;
		} else if (gameBgImg.getWidth() == 480) {
			SCORE_X = 14;
			SCORE_Y = 204;
			SCORE_WIDTH = 166;
			SCORE_HEIGHT = 36;

			NUDGE_X = 158;
			NUDGE_Y = 248;
			NUDGE_WIDTH = 21;
			NUDGE_HEIGHT = 36;

			TRAIL_DISP_X = 253;
			TRAIL_DISP_Y = 100;
			TRAIL_DISP_WIDTH = 160;
			TRAIL_DISP_HEIGHT = 107;

			GFONT_CHAR_SPACE = 11;

			BTN_SPIN_X = 9;
			BTN_SPIN_Y = 673;
			BTN_COLLECT_X = 107;
			BTN_COLLECT_Y = 673;

			BTN_HOLD1_X = 10;
			BTN_HOLD1_Y = 552;
			BTN_HOLD2_X = 119;
			BTN_HOLD2_Y = 552;
			BTN_HOLD3_X = 228;
			BTN_HOLD3_Y = 552;

			REEL1_X = 11;
			REEL1_Y = 324;
			REEL2_X = 120;
			REEL2_Y = 324;
			REEL3_X = 229;
			REEL3_Y = 324;

			WAGON1_X = 252;
			WAGON1_Y = 685;
			WAGON2_X = 319;
			WAGON2_Y = 685;
			WAGON3_X = 386;
			WAGON3_Y = 685;
			WAGON4_X = 386;
			WAGON4_Y = 619;
			WAGON5_X = 386;
			WAGON5_Y = 553;
			WAGON6_X = 386;
			WAGON6_Y = 487;
			WAGON7_X = 386;
			WAGON7_Y = 420;
			WAGON8_X = 386;
			WAGON8_Y = 354;
			WAGON9_X = 386;
			WAGON9_Y = 288;

			BTN_F1_X = 198;
			BTN_F1_Y = 47;
			BTN_F2_X = 253;
			BTN_F2_Y = 47;
			BTN_F3_X = 308;
			BTN_F3_Y = 47;
			BTN_F4_X = 363;
			BTN_F4_Y = 47;
			BTN_F5_X = 418;
			BTN_F5_Y = 47;
			BTN_F6_X = 418;
			BTN_F6_Y = 102;
			BTN_F7_X = 418;
			BTN_F7_Y = 157;
			BTN_F8_X = 418;
			BTN_F8_Y = 212;
			BTN_F9_X = 363;
			BTN_F9_Y = 212;
			BTN_F10_X = 308;
			BTN_F10_Y = 212;
			BTN_F11_X = 253;
			BTN_F11_Y = 212;
			BTN_F12_X = 198;
			BTN_F12_Y = 212;
			BTN_F13_X = 198;
			BTN_F13_Y = 157;
			BTN_F14_X = 198;
			BTN_F14_Y = 102;
		}
	}

	/**
	 * All five buttons start hidden. gameAnimationActions later blinks them by toggling visibility
	 * on each idle event. The three hold buttons share one image.
	 */
	private void addButtonsToDialog(IDialog dialog) {
		IImageNumKeys btnSpin = new IImageNumKeys(dbr);
		btnSpin.setComponentId(COMP_ID_BTN_SPIN);
		if (btnSpinImg == null) {
			btnSpinImg = createImage(BTN_SPIN_IMG);
		}
		btnSpin.setImage(btnSpinImg);
		btnSpin.setBounds(new Rectangle(BTN_SPIN_X, BTN_SPIN_Y, btnSpinImg
				.getWidth(), btnSpinImg.getHeight()));
		btnSpin.setVisible(false);
		btnSpin.setActionListener(this);

		IImageNumKeys btnCollect = new IImageNumKeys(dbr);
		btnCollect.setComponentId(COMP_ID_BTN_COLLECT);
		if (btnCollectImg == null) {
			btnCollectImg = createImage(BTN_COLLECT_IMG);
		}
		btnCollect.setImage(btnCollectImg);
		btnCollect.setBounds(new Rectangle(BTN_COLLECT_X, BTN_COLLECT_Y,
				btnCollectImg.getWidth(), btnCollectImg.getHeight()));
		btnCollect.setVisible(false);
		btnCollect.setActionListener(this);

		IImageNumKeys btnHold1 = new IImageNumKeys(dbr);
		btnHold1.setComponentId(COMP_ID_BTN_HOLD1);
		// btnHoldImg is loaded only in this block. The hold 2 and hold 3 blocks below depend on
		// it, so this block must stay first.
		if (btnHoldImg == null) {
			btnHoldImg = createImage(BTN_HOLD_IMG);
		}
		btnHold1.setImage(btnHoldImg);
		btnHold1.setBounds(new Rectangle(BTN_HOLD1_X, BTN_HOLD1_Y, btnHoldImg
				.getWidth(), btnHoldImg.getHeight()));
		btnHold1.setVisible(false);
		btnHold1.setActionListener(this);

		IImageNumKeys btnHold2 = new IImageNumKeys(dbr);
		btnHold2.setComponentId(COMP_ID_BTN_HOLD2);
		btnHold2.setImage(btnHoldImg);
		btnHold2.setBounds(new Rectangle(BTN_HOLD2_X, BTN_HOLD2_Y, btnHoldImg
				.getWidth(), btnHoldImg.getHeight()));
		btnHold2.setVisible(false);
		btnHold2.setActionListener(this);

		IImageNumKeys btnHold3 = new IImageNumKeys(dbr);
		btnHold3.setComponentId(COMP_ID_BTN_HOLD3);
		btnHold3.setImage(btnHoldImg);
		btnHold3.setBounds(new Rectangle(BTN_HOLD3_X, BTN_HOLD3_Y, btnHoldImg
				.getWidth(), btnHoldImg.getHeight()));
		btnHold3.setVisible(false);
		btnHold3.setActionListener(this);

		dialog.add(btnSpin);
		dialog.add(btnCollect);
		dialog.add(btnHold1);
		dialog.add(btnHold2);
		dialog.add(btnHold3);
	}

	/**
	 * Each reel gets two components with the same bounds. A static reel draws the fruits and coins
	 * arrays held in its user object. A hidden spin reel plays the animation, and showing one
	 * while hiding the other starts a spin. The size of both comes from one frame of the
	 * three-frame reel sprite.
	 */
	private void addReelsToDialog(IDialog dialog) {
		if (spinReelSpr == null) {
			spinReelSpr = createSprite(createImage(SPIN_REEL_SPR), 3, 1);
		}
		if (fruitsSpr == null) {
			fruitsSpr = createSprite(createImage(FRUITS_SPR), 9, 1);
		}
		if (coinsSpr == null) {
			coinsSpr = createSprite(createImage(COINS_SPR), 3, 1);
		}

		ReelRenderer reelr = new ReelRenderer();
		reelr.setFruitSprite(fruitsSpr);
		reelr.setCoinSprite(coinsSpr);

		IImage reel1 = new IImage(reelr, false);
		reel1.setComponentId(COMP_ID_REEL1);
		// The user object pairs the reel's fruit indices with its coin indices. It is rebuilt
		// after every stop and every nudge, because the arrays are read from SlotMachine at that
		// moment.
		reel1.setUserObject(new int[][] { slotMachine.getReelFruits(0),
				slotMachine.getReelCoins(0) });
		reel1.setBounds(new Rectangle(REEL1_X, REEL1_Y, spinReelSpr.getWidth(),
				spinReelSpr.getHeight()));
		reel1.setAnimationListener(this);

		IImage reel2 = new IImage(reelr, false);
		reel2.setComponentId(COMP_ID_REEL2);
		reel2.setUserObject(new int[][] { slotMachine.getReelFruits(1),
				slotMachine.getReelCoins(1) });
		reel2.setBounds(new Rectangle(REEL2_X, REEL2_Y, spinReelSpr.getWidth(),
				spinReelSpr.getHeight()));
		reel2.setAnimationListener(this);

		IImage reel3 = new IImage(reelr, false);
		reel3.setComponentId(COMP_ID_REEL3);
		reel3.setUserObject(new int[][] { slotMachine.getReelFruits(2),
				slotMachine.getReelCoins(2) });
		reel3.setBounds(new Rectangle(REEL3_X, REEL3_Y, spinReelSpr.getWidth(),
				spinReelSpr.getHeight()));
		reel3.setAnimationListener(this);

		SpinReelRenderer srr = new SpinReelRenderer();

		IImage spinReel1 = new IImage(srr, false);
		spinReel1.setComponentId(COMP_ID_SPIN_REEL1);
		spinReel1.setImage(spinReelSpr);
		spinReel1.setBounds(new Rectangle(REEL1_X, REEL1_Y, spinReelSpr
				.getWidth(), spinReelSpr.getHeight()));
		spinReel1.setVisible(false);
		// Here the user object is the animation length as an Integer. setReelSpinTime rewrites it
		// before each spin.
		spinReel1.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH1));
		spinReel1.setAnimationListener(this);

		IImage spinReel2 = new IImage(srr, false);
		spinReel2.setComponentId(COMP_ID_SPIN_REEL2);
		spinReel2.setImage(spinReelSpr);
		spinReel2.setBounds(new Rectangle(REEL2_X, REEL2_Y, spinReelSpr
				.getWidth(), spinReelSpr.getHeight()));
		spinReel2.setVisible(false);
		spinReel2.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH2));
		spinReel2.setAnimationListener(this);

		IImage spinReel3 = new IImage(srr, false);
		spinReel3.setComponentId(COMP_ID_SPIN_REEL3);
		spinReel3.setImage(spinReelSpr);
		spinReel3.setBounds(new Rectangle(REEL3_X, REEL3_Y, spinReelSpr
				.getWidth(), spinReelSpr.getHeight()));
		spinReel3.setVisible(false);
		spinReel3.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH3));
		spinReel3.setAnimationListener(this);

		dialog.add(reel1);
		dialog.add(reel2);
		dialog.add(reel3);

		dialog.add(spinReel1);
		dialog.add(spinReel2);
		dialog.add(spinReel3);
	}

	/**
	 * Every wagon starts hidden. actualizeWagonTrail shows a prefix of them from the machine's
	 * trail value.
	 */
	private void addWagonsToDialog(IDialog dialog) {
		if (wagon1Img == null) {
			wagon1Img = createImage(WAGON1_IMG);
		}
		if (wagon2Img == null) {
			wagon2Img = createImage(WAGON2_IMG);
		}
		if (wagon3Img == null) {
			wagon3Img = createImage(WAGON3_IMG);
		}
		if (wagon4Img == null) {
			wagon4Img = createImage(WAGON4_IMG);
		}
		if (wagon5Img == null) {
			wagon5Img = createImage(WAGON5_IMG);
		}
		if (wagon6Img == null) {
			wagon6Img = createImage(WAGON6_IMG);
		}
		if (wagon7Img == null) {
			wagon7Img = createImage(WAGON7_IMG);
		}
		if (wagon8Img == null) {
			wagon8Img = createImage(WAGON8_IMG);
		}
		if (wagon9Img == null) {
			wagon9Img = createImage(WAGON9_IMG);
		}
		IImage wagon1 = new IImage(dbr, false);
		wagon1.setComponentId(COMP_ID_WAGON1);
		wagon1.setImage(wagon1Img);
		wagon1.setBounds(new Rectangle(WAGON1_X, WAGON1_Y, wagon1Img.getWidth(),
				wagon1Img.getHeight()));
		wagon1.setVisible(false);

		IImage wagon2 = new IImage(dbr, false);
		wagon2.setComponentId(COMP_ID_WAGON2);
		wagon2.setImage(wagon2Img);
		wagon2.setBounds(new Rectangle(WAGON2_X, WAGON2_Y, wagon2Img.getWidth(),
				wagon2Img.getHeight()));
		wagon2.setVisible(false);

		IImage wagon3 = new IImage(dbr, false);
		wagon3.setComponentId(COMP_ID_WAGON3);
		wagon3.setImage(wagon3Img);
		wagon3.setBounds(new Rectangle(WAGON3_X, WAGON3_Y, wagon3Img.getWidth(),
				wagon3Img.getHeight()));
		wagon3.setVisible(false);

		IImage wagon4 = new IImage(dbr, false);
		wagon4.setComponentId(COMP_ID_WAGON4);
		wagon4.setImage(wagon4Img);
		wagon4.setBounds(new Rectangle(WAGON4_X, WAGON4_Y, wagon4Img.getWidth(),
				wagon4Img.getHeight()));
		wagon4.setVisible(false);

		IImage wagon5 = new IImage(dbr, false);
		wagon5.setComponentId(COMP_ID_WAGON5);
		wagon5.setImage(wagon5Img);
		wagon5.setBounds(new Rectangle(WAGON5_X, WAGON5_Y, wagon5Img.getWidth(),
				wagon5Img.getHeight()));
		wagon5.setVisible(false);

		IImage wagon6 = new IImage(dbr, false);
		wagon6.setComponentId(COMP_ID_WAGON6);
		wagon6.setImage(wagon6Img);
		wagon6.setBounds(new Rectangle(WAGON6_X, WAGON6_Y, wagon6Img.getWidth(),
				wagon6Img.getHeight()));
		wagon6.setVisible(false);

		IImage wagon7 = new IImage(dbr, false);
		wagon7.setComponentId(COMP_ID_WAGON7);
		wagon7.setImage(wagon7Img);
		wagon7.setBounds(new Rectangle(WAGON7_X, WAGON7_Y, wagon7Img.getWidth(),
				wagon7Img.getHeight()));
		wagon7.setVisible(false);

		IImage wagon8 = new IImage(dbr, false);
		wagon8.setComponentId(COMP_ID_WAGON8);
		wagon8.setImage(wagon8Img);
		wagon8.setBounds(new Rectangle(WAGON8_X, WAGON8_Y, wagon8Img.getWidth(),
				wagon8Img.getHeight()));
		wagon8.setVisible(false);

		IImage wagon9 = new IImage(dbr, false);
		wagon9.setComponentId(COMP_ID_WAGON9);
		wagon9.setImage(wagon9Img);
		wagon9.setBounds(new Rectangle(WAGON9_X, WAGON9_Y, wagon9Img.getWidth(),
				wagon9Img.getHeight()));
		wagon9.setVisible(false);

		dialog.add(wagon1);
		dialog.add(wagon2);
		dialog.add(wagon3);
		dialog.add(wagon4);
		dialog.add(wagon5);
		dialog.add(wagon6);
		dialog.add(wagon7);
		dialog.add(wagon8);
		dialog.add(wagon9);
	}

	/**
	 * Feature icons are created hidden and get no action listener, so they only display which
	 * feature is active. btnQuestionImg serves both question slots, ids 210 and 203.
	 */
	private void addFButtonsToDialog(IDialog dialog) {
		if (btnBankRobberImg == null) {
			btnBankRobberImg = createImage(BTN_BANK_ROBBER_IMG);
		}
		if (btnGoldFeverImg == null) {
			btnGoldFeverImg = createImage(BTN_GOLD_FEVER_IMG);
		}
		if (btnQuestionImg == null) {
			btnQuestionImg = createImage(BTN_QUESTION_IMG);
		}
		if (btnUseNudgesImg == null) {
			btnUseNudgesImg = createImage(BTN_USE_NUDGES_IMG);
		}
		if (btnGoldRushImg == null) {
			btnGoldRushImg = createImage(BTN_GOLD_RUSH_IMG);
		}
		if (btnHiLoWin == null) {
			btnHiLoWin = createImage(BTN_HILO_WIN_IMG);
		}
		if (btnPlus1NudgeImg == null) {
			btnPlus1NudgeImg = createImage(BTN_PLUS1_NUDGE_IMG);
		}
		if (btnPlus2MoneyImg == null) {
			btnPlus2MoneyImg = createImage(BTN_PLUS2_MONEY_IMG);
		}
		if (btnStrikeItImg == null) {
			btnStrikeItImg = createImage(BTN_STRIKE_IT_IMG);
		}
		if (btnPlus1MoneyImg == null) {
			btnPlus1MoneyImg = createImage(BTN_PLUS1_MONEY_IMG);
		}
		if (btnReveseImg == null) {
			btnReveseImg = createImage(BTN_REVERSE_IMG);
		}
		if (btnPlus2NudgesImg == null) {
			btnPlus2NudgesImg = createImage(BTN_PLUS2_NUDGES_IMG);
		}
		if (btnPlus5MoneyImg == null) {
			btnPlus5MoneyImg = createImage(BTN_PLUS5_MONEY_IMG);
		}

		IImage btnF1 = new IImage(dbr, false);
		btnF1.setComponentId(COMP_ID_BTN_BANK_ROBBER);
		btnF1.setImage(btnBankRobberImg);
		btnF1
				.setBounds(new Rectangle(BTN_F1_X, BTN_F1_Y, btnBankRobberImg
						.getWidth(), btnBankRobberImg.getHeight()));
		btnF1.setVisible(false);

		IImage btnF2 = new IImage(dbr, false);
		btnF2.setComponentId(COMP_ID_BTN_GOLD_FEVER);
		btnF2.setImage(btnGoldFeverImg);
		btnF2.setBounds(new Rectangle(BTN_F2_X, BTN_F2_Y, btnGoldFeverImg
				.getWidth(), btnGoldFeverImg.getHeight()));
		btnF2.setVisible(false);

		IImage btnF3 = new IImage(dbr, false);
		btnF3.setComponentId(COMP_ID_BTN_QUESTION1);
		btnF3.setImage(btnQuestionImg);
		btnF3.setBounds(new Rectangle(BTN_F3_X, BTN_F3_Y, btnQuestionImg
				.getWidth(), btnQuestionImg.getHeight()));
		btnF3.setVisible(false);

		IImage btnF4 = new IImage(dbr, false);
		btnF4.setComponentId(COMP_ID_BTN_USE_NUDGES);
		btnF4.setImage(btnUseNudgesImg);
		btnF4.setBounds(new Rectangle(BTN_F4_X, BTN_F4_Y, btnUseNudgesImg
				.getWidth(), btnUseNudgesImg.getHeight()));
		btnF4.setVisible(false);

		IImage btnF5 = new IImage(dbr, false);
		btnF5.setComponentId(COMP_ID_BTN_GOLD_RUSH);
		btnF5.setImage(btnGoldRushImg);
		btnF5
				.setBounds(new Rectangle(BTN_F5_X, BTN_F5_Y, btnGoldRushImg
						.getWidth(), btnGoldRushImg.getHeight()));
		btnF5.setVisible(false);

		IImage btnF6 = new IImage(dbr, false);
		btnF6.setComponentId(COMP_ID_BTN_HILO_WIN);
		btnF6.setImage(btnHiLoWin);
		btnF6.setBounds(new Rectangle(BTN_F6_X, BTN_F6_Y, btnHiLoWin
				.getWidth(), btnHiLoWin.getHeight()));
		btnF6.setVisible(false);

		IImage btnF7 = new IImage(dbr, false);
		btnF7.setComponentId(COMP_ID_BTN_PLUS1_NUDGE);
		btnF7.setImage(btnPlus1NudgeImg);
		btnF7.setBounds(new Rectangle(BTN_F7_X, BTN_F7_Y, btnPlus1NudgeImg
				.getWidth(), btnPlus1NudgeImg.getHeight()));
		btnF7.setVisible(false);

		IImage btnF8 = new IImage(dbr, false);
		btnF8.setComponentId(COMP_ID_BTN_PLUS2_MONEY);
		btnF8.setImage(btnPlus2MoneyImg);
		btnF8.setBounds(new Rectangle(BTN_F8_X, BTN_F8_Y, btnPlus2MoneyImg
				.getWidth(), btnPlus2MoneyImg.getHeight()));
		btnF8.setVisible(false);

		IImage btnF9 = new IImage(dbr, false);
		btnF9.setComponentId(COMP_ID_BTN_STRIKE_IT);
		btnF9.setImage(btnStrikeItImg);
		btnF9.setBounds(new Rectangle(BTN_F9_X, BTN_F9_Y, btnStrikeItImg
				.getWidth(), btnStrikeItImg.getHeight()));
		btnF9.setVisible(false);

		IImage btnF10 = new IImage(dbr, false);
		btnF10.setComponentId(COMP_ID_BTN_QUESTION2);
		btnF10.setImage(btnQuestionImg);
		btnF10.setBounds(new Rectangle(BTN_F10_X, BTN_F10_Y, btnQuestionImg
				.getWidth(), btnQuestionImg.getHeight()));
		btnF10.setVisible(false);

		IImage btnF11 = new IImage(dbr, false);
		btnF11.setComponentId(COMP_ID_BTN_PLUS1_MONEY);
		btnF11.setImage(btnPlus1MoneyImg);
		btnF11.setBounds(new Rectangle(BTN_F11_X, BTN_F11_Y, btnPlus1MoneyImg
				.getWidth(), btnPlus1MoneyImg.getHeight()));
		btnF11.setVisible(false);

		IImage btnF12 = new IImage(dbr, false);
		btnF12.setComponentId(COMP_ID_BTN_REVERSE);
		btnF12.setImage(btnReveseImg);
		btnF12.setBounds(new Rectangle(BTN_F12_X, BTN_F12_Y, btnReveseImg
				.getWidth(), btnReveseImg.getHeight()));
		btnF12.setVisible(false);

		IImage btnF13 = new IImage(dbr, false);
		btnF13.setComponentId(COMP_ID_BTN_PLUS2_NUDGES);
		btnF13.setImage(btnPlus2NudgesImg);
		btnF13.setBounds(new Rectangle(BTN_F13_X, BTN_F13_Y, btnPlus2NudgesImg
				.getWidth(), btnPlus2NudgesImg.getHeight()));
		btnF13.setVisible(false);

		IImage btnF14 = new IImage(dbr, false);
		btnF14.setComponentId(COMP_ID_BTN_PLUS5_MONEY);
		btnF14.setImage(btnPlus5MoneyImg);
		btnF14.setBounds(new Rectangle(BTN_F14_X, BTN_F14_Y, btnPlus5MoneyImg
				.getWidth(), btnPlus5MoneyImg.getHeight()));
		btnF14.setVisible(false);

		dialog.add(btnF1);
		dialog.add(btnF2);
		dialog.add(btnF3);
		dialog.add(btnF4);
		dialog.add(btnF5);
		dialog.add(btnF6);
		dialog.add(btnF7);
		dialog.add(btnF8);
		dialog.add(btnF9);
		dialog.add(btnF10);
		dialog.add(btnF11);
		dialog.add(btnF12);
		dialog.add(btnF13);
		dialog.add(btnF14);
	}

	private void addBankTextToDialog(IDialog dialog) {
		GFont scoreGFont = null;
		if (gFontScoreImg == null) {
			gFontScoreImg = createImage(GFONT_SCORE_IMG);
		}

		// The glyph width is chosen from the font image height: 9 gives 6 px, 24 gives 11 and 28
		// gives 13. Any other height leaves the font null.
		if (gFontScoreImg.getHeight() == 9) {
			short[] GFontCharWidth = new short[] { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };
			scoreGFont = new GFont(gFontScoreImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontScoreImg.getHeight() == 24) {
			short[] GFontCharWidth = new short[] { 11, 11, 11, 11, 11, 11, 11,
					11, 11, 11 };
			scoreGFont = new GFont(gFontScoreImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontScoreImg.getHeight() == 28) {
			short[] GFontCharWidth = new short[] { 13, 13, 13, 13, 13, 13, 13,
					13, 13, 13 };
			scoreGFont = new GFont(gFontScoreImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		}

		DefaultGFontButtonRenderer sfr = new DefaultGFontButtonRenderer();
		sfr.setGFont(scoreGFont);
		sfr.setBackgroundColor(0xFFFFFFFF);

		IImage bankText = new IImage(sfr, false);
		bankText.setComponentId(COMP_ID_BANK);
		bankText.setBounds(new Rectangle(SCORE_X, SCORE_Y, SCORE_WIDTH,
				SCORE_HEIGHT));
		// The text is the bank padded to seven digits. State -1 later parses it back as the
		// previously shown bank, so it must stay a plain decimal string.
		bankText.setImage(toStrBankValue(slotMachine.getBank()));
		dialog.add(bankText);
	}

	private void addNudgeTextToDialog(IDialog dialog) {
		GFont nudgeGFont = null;
		if (gFontNudgeImg == null) {
			gFontNudgeImg = createImage(GFONT_NUDGE_IMG);
		}

		// Same height-to-width table as the bank counter, because both use the same digit glyph
		// layout at each screen size.
		if (gFontNudgeImg.getHeight() == 9) {
			short[] GFontCharWidth = new short[] { 6, 6, 6, 6, 6, 6, 6, 6, 6, 6 };
			nudgeGFont = new GFont(gFontNudgeImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontNudgeImg.getHeight() == 24) {
			short[] GFontCharWidth = new short[] { 11, 11, 11, 11, 11, 11, 11,
					11, 11, 11 };
			nudgeGFont = new GFont(gFontNudgeImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontNudgeImg.getHeight() == 28) {
			short[] GFontCharWidth = new short[] { 13, 13, 13, 13, 13, 13, 13,
					13, 13, 13 };
			nudgeGFont = new GFont(gFontNudgeImg, GFontChar, GFontCharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		}

		DefaultGFontButtonRenderer nfr = new DefaultGFontButtonRenderer();
		nfr.setGFont(nudgeGFont);
		nfr.setBackgroundColor(0xFFFFFFFF);

		IImage nudgeText = new IImage(nfr, false);
		nudgeText.setComponentId(COMP_ID_NUDGE);
		nudgeText.setBounds(new Rectangle(NUDGE_X, NUDGE_Y, NUDGE_WIDTH,
				NUDGE_HEIGHT));
		// Unpadded nudge count. State -1 parses it back to detect nudges won since the last
		// redraw.
		nudgeText.setImage(Integer.toString(slotMachine.getNudges()));
		dialog.add(nudgeText);
	}

	/**
	 * Order matters here. The background image must exist before initPositions, and positions must
	 * be set before any add method builds bounds. The pointer gets no bounds until a focus event
	 * places it. Focus starts on the spin button. Icons and wagons are synced last so a continued
	 * game shows its loaded state at once.
	 */
	public IDialog createDialogGame() {
		DefaultDialogRenderer ddr = new DefaultDialogRenderer();
		IDialog dialog = new IDialog(ddr, canvas.getRootContainer()
				.getGraphics());
		dialog.setComponentId(COMP_ID_GAME);
		dialog.setBounds(new Rectangle(0, 0, ICanvas.SCREEN_WIDTH,
				ICanvas.SCREEN_HEIGHT));
		dialog.setActionListener(this);
		dialog.setAnimationListener(this);

		IImage gameBg = new IImage(new GameBgRenderer(), false);
		gameBg.setComponentId(COMP_ID_GAME_BG);
		if (gameBgImg == null) {
			gameBgImg = createImage(GAME_BG);
		}
		gameBg.setImage(gameBgImg);
		gameBg.setBounds(ddr.getInnerBounds(dialog));

		initPositions();

		IImage menuFnKey = new IImage(dbr, false);
		menuFnKey.setComponentId(COMP_ID_KEY_TO_MENU);
		if (menuFnKeyImg == null) {
			menuFnKeyImg = createImage(MENU_FN_KEY);
		}
		menuFnKey.setImage(menuFnKeyImg);
		menuFnKey.setBounds(new Rectangle(ICanvas.SCREEN_WIDTH
				- menuFnKeyImg.getWidth(), ICanvas.SCREEN_HEIGHT
				- menuFnKeyImg.getHeight(), menuFnKeyImg.getWidth(),
				menuFnKeyImg.getHeight()));
		menuFnKey.setActionListener(this);

		GFont dispGFont = null;
		if (gFontDispImg == null) {
			gFontDispImg = createImage(GFONT_DISP_IMG);
		}
		// The message font is chosen by image height (22, 31 or 42), each with fourteen
		// proportional widths matching GFont2Char. The last, widest entry is the '£' glyph.
		if (gFontDispImg.getHeight() == 22) {
			short[] GFont2CharWidth = new short[] { 8, 5, 9, 10, 9, 9, 9, 10,
					9, 9, 9, 9, 9, 15 };
			dispGFont = new GFont(gFontDispImg, GFont2Char, GFont2CharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontDispImg.getHeight() == 31) {
			short[] GFont2CharWidth = new short[] { 12, 7, 11, 14, 12, 14, 12,
					14, 11, 12, 13, 11, 12, 19 };
			dispGFont = new GFont(gFontDispImg, GFont2Char, GFont2CharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		} else if (gFontDispImg.getHeight() == 42) {
			short[] GFont2CharWidth = new short[] { 14, 9, 15, 17, 14, 17, 16,
					18, 15, 16, 16, 15, 15, 26 };
			dispGFont = new GFont(gFontDispImg, GFont2Char, GFont2CharWidth,
					GFONT_CHAR_SPACE, GFONT_CHAR_SPACE);
		}

		DefaultGFontButtonRenderer dfr = new DefaultGFontButtonRenderer();
		dfr.setGFont(dispGFont);
		dfr.setBackgroundColor(0xFFFFFFFF);

		IImage trailDisp = new IImage(dfr, false);
		trailDisp.setComponentId(COMP_ID_TRAIL_DISPLAY);
		trailDisp.setBounds(new Rectangle(TRAIL_DISP_X, TRAIL_DISP_Y,
				TRAIL_DISP_WIDTH, TRAIL_DISP_HEIGHT));
		// Both message parts start empty, which isTrailDisplayClear reports as clear. They share
		// the same bounds until setTrailDispImage splits them.
		trailDisp.setImage(null);

		IImage trailDisp2 = new IImage(dfr, false);
		trailDisp2.setComponentId(COMP_ID_TRAIL_DISPLAY2);
		trailDisp2.setBounds(new Rectangle(TRAIL_DISP_X, TRAIL_DISP_Y,
				TRAIL_DISP_WIDTH, TRAIL_DISP_HEIGHT));
		trailDisp2.setImage(null);

		IImage pointer = new IImage(dbr, false);
		if (pointerImg == null) {
			pointerImg = createImage(POINTER_IMG);
		}
		pointer.setComponentId(COMP_ID_POINTER);
		pointer.setImage(pointerImg);

		dialog.setButtonLeftFunction(menuFnKey);
		dialog.add(gameBg);

		addButtonsToDialog(dialog);
		addReelsToDialog(dialog);
		addWagonsToDialog(dialog);
		addFButtonsToDialog(dialog);
		addBankTextToDialog(dialog);
		addNudgeTextToDialog(dialog);

		dialog.add(menuFnKey);
		dialog.add(trailDisp);
		dialog.add(trailDisp2);
		dialog.add(pointer);

		dialog.transferFocus();
		dialog.transferFocusTo(dialog
				.getComponentById(GameController.COMP_ID_BTN_SPIN));

		actualizeFeatureIcons(dialog);
		actualizeWagonTrail(dialog);

		return dialog;
	}

	/**
	 * Hides the icons with ids 201 through 214 regardless of the machine's state.
	 */
	public void clearFeatureIcons(Container parent) {
		for (int i = 0; i < COMP_ID_FEATURE_COUNT; i++) {
			parent.getComponentById(i + COMP_ID_FEATURE_START)
					.setVisible(false);
		}
	}

	/**
	 * When features can be used, only the icon at the machine's feature index is shown and all
	 * others are hidden. Otherwise all are hidden. setVisible runs only when the visibility
	 * actually changes. For example, index 4 shows id 205, the reverse icon.
	 */
	public void actualizeFeatureIcons(Container parent) {
		boolean canUseFeatures = slotMachine.canUseFeatures();
		for (int i = 0; i < COMP_ID_FEATURE_COUNT; i++) {
			Component component = parent.getComponentById(i
					+ COMP_ID_FEATURE_START);
			if (canUseFeatures
					&& slotMachine.getFeatureIdx() == i
					&& !component.isVisible()) {
				component.setVisible(true);
			} else if ((!canUseFeatures || slotMachine.getFeatureIdx() != i)
					&& component.isVisible()) {
				component.setVisible(false);
			}
		}
	}

	/**
	 * Shows the first trailStep wagons and hides the rest. A trail of 3 shows ids 101 to 103 and
	 * hides 104 to 109. A trail of 0 hides all, and 9 or more shows all.
	 */
	public void actualizeWagonTrail(Container parent) {
		int trailStep = slotMachine.getTrail();
		for (int i = 0; i < WAGON_COUNT; i++) {
			if (i < trailStep) {
				parent.getComponentById(i + COMP_ID_WAGON_START)
						.setVisible(true);
			} else {
				parent.getComponentById(i + COMP_ID_WAGON_START)
						.setVisible(false);
			}
		}
	}

	public void clearWagonTrail(Container parent) {
		for (int i = 0; i < WAGON_COUNT; i++) {
			parent.getComponentById(i + COMP_ID_WAGON_START)
					.setVisible(false);
		}
	}

	/**
	 * Resets the three spin lengths to their defaults, then lets unheld reels take the shorter
	 * lengths in order. With reel 1 held, reel 2 takes length 1 and reel 3 takes length 2. With
	 * reels 1 and 2 held, reel 3 takes length 1. With only reel 2 held, reel 3 takes length 2.
	 */
	private void setReelSpinTime(Container parent) {
		Component spinReel1 = parent.getComponentById(COMP_ID_SPIN_REEL1);
		Component spinReel2 = parent.getComponentById(COMP_ID_SPIN_REEL2);
		Component spinReel3 = parent.getComponentById(COMP_ID_SPIN_REEL3);

		spinReel1.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH1));
		spinReel2.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH2));
		spinReel3.setUserObject(new Integer(
				SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH3));

		boolean reel1Holded = slotMachine.isReelHolded(0);
		boolean reel2Holded = slotMachine.isReelHolded(1);

		if (reel1Holded) {
			spinReel2.setUserObject(new Integer(
					SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH1));
		}
		if (reel1Holded && reel2Holded) {
			spinReel3.setUserObject(new Integer(
					SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH1));
		} else if (reel1Holded || reel2Holded) {
			spinReel3.setUserObject(new Integer(
					SpinReelRenderer.ON_SHOW_ANIMATION_LENGTH2));
		}

		// With sound on, each length is halved by integer division, so 45 becomes 22.
		if (soundManager != null) {
			spinReel1.setUserObject(new Integer(((Integer) spinReel1
					.getUserObject()).intValue() / 2));
			spinReel2.setUserObject(new Integer(((Integer) spinReel2
					.getUserObject()).intValue() / 2));
			spinReel3.setUserObject(new Integer(((Integer) spinReel3
					.getUserObject()).intValue() / 2));
		}

		// All three spin reels get the listener currently set on spinReel1, applied after their
		// lengths have been rewritten.
		spinReel1.setAnimationListener(spinReel1.getAnimationListener());
		spinReel2.setAnimationListener(spinReel1.getAnimationListener());
		spinReel3.setAnimationListener(spinReel1.getAnimationListener());
	}

	/**
	 * Starts a spin toward the next win line on the unheld reels only and hides the hold buttons.
	 * State goes to -1, so state -1 evaluates the result once the reels settle.
	 */
	private void spinToNextWinLine(Container parent) {
		if (!slotMachine.isReelHolded(0)) {
			parent.getComponentById(COMP_ID_REEL1).setVisible(false);
			parent.getComponentById(COMP_ID_SPIN_REEL1).setVisible(true);
		}
		if (!slotMachine.isReelHolded(1)) {
			parent.getComponentById(COMP_ID_REEL2).setVisible(false);
			parent.getComponentById(COMP_ID_SPIN_REEL2).setVisible(true);
		}
		if (!slotMachine.isReelHolded(2)) {
			parent.getComponentById(COMP_ID_REEL3).setVisible(false);
			parent.getComponentById(COMP_ID_SPIN_REEL3).setVisible(true);
		}

		parent.getComponentById(GameController.COMP_ID_BTN_HOLD1).setVisible(
				false);
		parent.getComponentById(GameController.COMP_ID_BTN_HOLD2).setVisible(
				false);
		parent.getComponentById(GameController.COMP_ID_BTN_HOLD3).setVisible(
				false);

		slotMachine.spinToNextWinLine();
		TrailDisplay.state = -1;
	}

	/**
	 * Handles presses (event 0) and the dialog's focus and shortcut events by component id. Events
	 * from components not listed here, such as spin reels or wagons, fall through untouched.
	 */
	private void dialogGameActions(ActionEvent e) {
		switch (e.getComponent().getComponentId()) {
		case COMP_ID_GAME:
			if (e.getEvent() == 13) {
				// focus changed: move the pointer next to the focused button
				IDialog parent = (IDialog) e.getComponent();
				IImage focusedBtn = (IImage) parent.getFocus();
				Rectangle bounds = focusedBtn.getBounds();
				IImage pointer = (IImage) parent
						.getComponentById(GameController.COMP_ID_POINTER);
				if (pointer != null) {
					// Puts the pointer's corner a third of the width in from the focused button's
					// right edge and a third of the height up from its bottom. The button is 60 by
					// 30 with right 73 and bottom 250 puts it at (53, 240).
					pointer
							.setBounds(new Rectangle(
									bounds.getRight() - bounds.width / 3,
									bounds.getBottom() - bounds.height / 3,
									pointerImg.getWidth(),
									pointerImg.getHeight()));
					parent.asapRepaint();
				}
			} else if (e.getEvent() == 17) {
				// key shortcut: focus the mapped button and press it
				IDialog parent = (IDialog) e.getComponent();
				Component btn = null;
				// Key codes 8, 9 and 10 map to the three hold buttons, 11 to spin and 13 to
				// collect.
				switch (e.getKeyCode()) {
				case 8:
					btn = parent
							.getComponentById(GameController.COMP_ID_BTN_HOLD1);
					break;
				case 9:
					btn = parent
							.getComponentById(GameController.COMP_ID_BTN_HOLD2);
					break;
				case 10:
					btn = parent
							.getComponentById(GameController.COMP_ID_BTN_HOLD3);
					break;
				case 11:
					btn = parent
							.getComponentById(GameController.COMP_ID_BTN_SPIN);
					break;
				case 13:
					btn = parent
							.getComponentById(GameController.COMP_ID_BTN_COLLECT);
					break;
				}
				// The shortcut moves focus and then replays a press (event 0) on the mapped
				// button, so keys run exactly the same code as a real press.
				parent.transferFocusTo(btn);
				ActionEvent newEvent = new ActionEvent(btn, (short) 0);
				dialogGameActions(newEvent);
			}
			break;
		case COMP_ID_KEY_TO_MENU:
			if (e.getEvent() == 0) {
				// Detaching the animation listener stops event 7 from reaching this controller
				// while the menu is shown.
				canvas.getLastModal().setAnimationListener(null);
				gameListener.gameMenu();
			}
			break;
		case COMP_ID_BTN_SPIN:
			if (e.getEvent() == 0) {
				Component spinReel1 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL1);
				Component spinReel2 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL2);
				Component spinReel3 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL3);

				// A spin press is ignored while any reel is still spinning, while a message is
				// being held on screen, or while nudges must be spent first.
				if (!spinReel1.isVisible() && !spinReel2.isVisible()
						&& !spinReel3.isVisible()
						&& TrailDisplay.dispWait <= 0
						&& !slotMachine.canUseNudges()) {
					Container parent = e.getComponent().getParent();
					// The button may be mid-blink and hidden, so it is forced visible as press
					// feedback.
					e.getComponent().setVisible(true);

					setReelSpinTime(parent);

					// State 17 means a win line pot is on offer. Pressing spin instead moves on to
					// the next win line.
					if (TrailDisplay.state == 17) {
						spinToNextWinLine(e.getComponent().getParent());
					} else if (slotMachine.canUseFeatures()) {
						// In feature mode, spin drives the feature sequence. From 3 it stops the
						// number riffle (state 4, 10-event pause). From 5 it re-riffles (state 3).
						// From the gold rush, strike it and question riffles (7, 8, 14) it takes
						// the feature after a 20-event pause. From 9 it moves on to draw the first
						// hi-lo number.
						switch (TrailDisplay.state) {
						case 3:
							TrailDisplay.state = 4;
							TrailDisplay.dispWait = 10;
							break;
						case 5:
							TrailDisplay.state = 3;
							break;
						case 7:
						case 8:
						case 14:
							TrailDisplay.dispWait = 20;
							TrailDisplay.state = 6;
							break;
						case 9:
							TrailDisplay.dispWait = 20;
							TrailDisplay.state = 10;
							break;
						}
					} else if (TrailDisplay.state == -1
							&& slotMachine.getBank() >= slotMachine.getSpinCost()) {
						// Only state -1 starts a paid spin, and only while the bank covers its
						// cost. In any other case the press does nothing beyond the repaint.
						setTrailDispImage(null, null, parent);

						if (!slotMachine.isReelHolded(0)) {
							parent.getComponentById(COMP_ID_REEL1)
									.setVisible(false);
							parent.getComponentById(COMP_ID_SPIN_REEL1)
									.setVisible(true);
						}
						if (!slotMachine.isReelHolded(1)) {
							parent.getComponentById(COMP_ID_REEL2)
									.setVisible(false);
							parent.getComponentById(COMP_ID_SPIN_REEL2)
									.setVisible(true);
						}
						if (!slotMachine.isReelHolded(2)) {
							parent.getComponentById(COMP_ID_REEL3)
									.setVisible(false);
							parent.getComponentById(COMP_ID_SPIN_REEL3)
									.setVisible(true);
						}

						e.getComponent().getParent()
								.getComponentById(
										GameController.COMP_ID_BTN_HOLD1)
								.setVisible(false);
						e.getComponent().getParent()
								.getComponentById(
										GameController.COMP_ID_BTN_HOLD2)
								.setVisible(false);
						e.getComponent().getParent()
								.getComponentById(
										GameController.COMP_ID_BTN_HOLD3)
								.setVisible(false);

						((IImage) parent
								.getComponentById(GameController.COMP_ID_BANK))
								.setImage(toStrBankValue(slotMachine.getBank()
										- slotMachine.getSpinCost()));
						
						// The bank text now reads the bank minus the spin cost, and state -1
						// compares the post-spin bank against it. From 1000 with a cost of 20 the
						// text reads 0000980, and a bank of 1480 after the spin is announced as
						// £5. The wagon trail is cleared unless the trail was held.
						if (!slotMachine.wasTrailHolded()) {
							clearWagonTrail(parent);
						}
						
						slotMachine.spinReels();
						// State 16 queues an announcement of a held trail, a lucky 7 or a gold
						// fever win once the reels stop.
						if (slotMachine.wasTrailHolded()
								|| slotMachine.isTrailLucky7()
								|| slotMachine.isGoldFeverWin()) {
							TrailDisplay.state = 16;
						}
						
					}
					parent.asapRepaint();
				}
			}
			break;
		case COMP_ID_BTN_COLLECT:
			if (e.getEvent() == 0) {
				Component spinReel1 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL1);
				Component spinReel2 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL2);
				Component spinReel3 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL3);

				if (!spinReel1.isVisible() && !spinReel2.isVisible()
						&& !spinReel3.isVisible()
						&& TrailDisplay.dispWait <= 0) {
					if (soundManager != null) {
						SoundManager
								.playSfx(Sounds.GAME_SFX_FILES[0]);
					}
					e.getComponent().setVisible(true);
					// Takes the offered win line pot. In feature mode the feature pot is taken
					// instead. Either way the state returns to -1 to re-evaluate the bank.
					if (TrailDisplay.state == 17) {
						slotMachine.takeWinLinePot();
						TrailDisplay.state = -1;
					} else if (slotMachine.canUseFeatures()) {
						slotMachine.takeFeaturePot();
					}
					TrailDisplay.state = -1;
				}
			}
			break;
		// Hold 1 has three roles. In feature mode it confirms the feature shown in state 5.
		// Otherwise it spends a nudge on reel 1, or toggles the reel's hold when holds are
		// allowed.
		case COMP_ID_BTN_HOLD1:
			if (e.getEvent() == 0) {
				Component spinReel1 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL1);
				Component spinReel2 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL2);
				Component spinReel3 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL3);

				if (!spinReel1.isVisible() && !spinReel2.isVisible()
						&& !spinReel3.isVisible()
						&& TrailDisplay.dispWait <= 0) {
					if (soundManager != null) {
						SoundManager
								.playSfx(Sounds.GAME_SFX_FILES[0]);
					}
					e.getComponent().setVisible(true);
					if (slotMachine.canUseFeatures()) {
						// The confirmed feature picks the next state: 1 goes to the strike it
						// riffle (8), 8 to a gold fever spin (15), 11 to the gold rush riffle (7),
						// 12 to the hi-lo value riffle (9), and any other feature is taken
						// directly (6).
						if (TrailDisplay.state == 5) {
							switch (slotMachine.getFeatureIdx()) {
							case 1:
								TrailDisplay.state = 8;
								break;
							case 8:
								TrailDisplay.state = 15;
								break;
							case 11:
								TrailDisplay.state = 7;
								break;
							case 12:
								TrailDisplay.state = 9;
								break;
							default:
								TrailDisplay.state = 6;
								break;
							}
						}
					} else {
						if (slotMachine.canUseNudges()) {
							// The nudge changes reel 1's symbols, so its user object is rebuilt
							// from the machine. The nudge counter is redrawn before wins are
							// re-evaluated.
							slotMachine.useNudge(0);
							Container parent = e.getComponent().getParent();
							parent.getComponentById(COMP_ID_REEL1)
									.setUserObject(
											new int[][] {
													slotMachine.getReelFruits(0),
													slotMachine
															.getReelCoins(0) });
							((IImage) parent
									.getComponentById(GameController.COMP_ID_NUDGE))
									.setImage(Integer.toString(slotMachine
											.getNudges()));
							// Wins, the trail and any gold fever are recomputed after the nudge.
							// The wagon display is synced to match, and state 16 is queued to
							// announce a gold fever win.
							slotMachine
									.actualizeWinAfterUseNudge();
							actualizeWagonTrail(parent);
							parent.asapRepaint();

							if (slotMachine.isWinLine()
									&& soundManager != null) {
								SoundManager
										.playSfx(Sounds.GAME_SFX_FILES[4]);
							}

							if (slotMachine.isGoldFeverWin()) {
								TrailDisplay.state = 16;
							}
						} else {
							if (slotMachine.canHoldReels()) {
								slotMachine.holdReel(0, !slotMachine
										.isReelHolded(0));
							}
						}
					}
				}
			}
			break;
		case COMP_ID_BTN_HOLD2:
			if (e.getEvent() == 0) {
				Component spinReel1 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL1);
				Component spinReel2 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL2);
				Component spinReel3 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL3);

				if (!spinReel1.isVisible() && !spinReel2.isVisible()
						&& !spinReel3.isVisible()
						&& TrailDisplay.dispWait <= 0) {
					if (soundManager != null) {
						SoundManager
								.playSfx(Sounds.GAME_SFX_FILES[0]);
					}
					e.getComponent().setVisible(true);
					// In state 11 hold 2 picks one side of the hi-lo guess (true) and hold 3 the
					// other (false). Either choice then riffles the second number twenty times in
					// state 12.
					if (slotMachine.canUseFeatures() && TrailDisplay.state == 11) {
						slotMachine.setHiLoEquation(true);
						TrailDisplay.state = 12;
						TrailDisplay.hiLoNum2RiffleTime = 20;
					} else {
						if (slotMachine.canUseNudges()) {
							slotMachine.useNudge(1);
							Container parent = e.getComponent().getParent();
							parent.getComponentById(COMP_ID_REEL2)
									.setUserObject(
											new int[][] {
													slotMachine.getReelFruits(1),
													slotMachine
															.getReelCoins(1) });
							((IImage) parent
									.getComponentById(GameController.COMP_ID_NUDGE))
									.setImage(Integer.toString(slotMachine
											.getNudges()));
							slotMachine
									.actualizeWinAfterUseNudge();
							actualizeWagonTrail(parent);
							parent.asapRepaint();

							if (slotMachine.isWinLine()
									&& soundManager != null) {
								SoundManager
										.playSfx(Sounds.GAME_SFX_FILES[4]);
							}

							if (slotMachine.isGoldFeverWin()) {
								TrailDisplay.state = 16;
							}
						} else {
							if (slotMachine.canHoldReels()) {
								slotMachine.holdReel(1, !slotMachine
										.isReelHolded(1));
							}
						}
					}
				}
			}
			break;
		case COMP_ID_BTN_HOLD3:
			if (e.getEvent() == 0) {
				Component spinReel1 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL1);
				Component spinReel2 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL2);
				Component spinReel3 = e.getComponent().getParent()
						.getComponentById(COMP_ID_SPIN_REEL3);

				if (!spinReel1.isVisible() && !spinReel2.isVisible()
						&& !spinReel3.isVisible()
						&& TrailDisplay.dispWait <= 0) {
					if (soundManager != null) {
						SoundManager
								.playSfx(Sounds.GAME_SFX_FILES[0]);
					}
					e.getComponent().setVisible(true);
					if (slotMachine.canUseFeatures() && TrailDisplay.state == 11) {
						slotMachine.setHiLoEquation(false);
						TrailDisplay.state = 12;
						TrailDisplay.hiLoNum2RiffleTime = 20;
					} else {
						if (slotMachine.canUseNudges()) {
							slotMachine.useNudge(2);
							Container parent = e.getComponent().getParent();
							parent.getComponentById(COMP_ID_REEL3)
									.setUserObject(
											new int[][] {
													slotMachine.getReelFruits(2),
													slotMachine
															.getReelCoins(2) });
							((IImage) parent
									.getComponentById(GameController.COMP_ID_NUDGE))
									.setImage(Integer.toString(slotMachine
											.getNudges()));
							slotMachine
									.actualizeWinAfterUseNudge();
							actualizeWagonTrail(parent);
							parent.asapRepaint();

							if (slotMachine.isWinLine()
									&& soundManager != null) {
								SoundManager
										.playSfx(Sounds.GAME_SFX_FILES[4]);
							}

							if (slotMachine.isGoldFeverWin()) {
								TrailDisplay.state = 16;
							}
						} else {
							if (slotMachine.canHoldReels()) {
								slotMachine.holdReel(2, !slotMachine
										.isReelHolded(2));
							}
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Runs only for event 7 from the dialog and advances the game one step per event. Wait
	 * counters count these events down. When nothing is spinning or waiting, the handler blinks
	 * the usable buttons, settles results in the first switch and advances features or the win
	 * line offer in the second.
	 */
	private void gameAnimationActions(ActionEvent e) {
		if (e.getEvent() == 7) {
			Container parent = (Container) e.getComponent();
			Component spinReel1 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL1);
			Component spinReel2 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL2);
			Component spinReel3 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL3);
			Component btnSpin = parent
					.getComponentById(GameController.COMP_ID_BTN_SPIN);
			Component btnCollect = parent
					.getComponentById(GameController.COMP_ID_BTN_COLLECT);

			// dispWait holds a message on screen. dispRiffleWait paces riffles. Both drop by one
			// per event and gate all the work below.
			if (TrailDisplay.dispWait > 0) {
				TrailDisplay.dispWait--;
			}
			if (TrailDisplay.dispRiffleWait > 0) {
				TrailDisplay.dispRiffleWait--;
			}

			if (!spinReel1.isVisible() && !spinReel2.isVisible()
					&& !spinReel3.isVisible() && TrailDisplay.dispWait <= 0 && TrailDisplay.dispRiffleWait <= 0) {
				Component hold1 = parent
						.getComponentById(GameController.COMP_ID_BTN_HOLD1);
				Component hold2 = parent
						.getComponentById(GameController.COMP_ID_BTN_HOLD2);
				Component hold3 = parent
						.getComponentById(GameController.COMP_ID_BTN_HOLD3);

				// In feature mode only the buttons that can answer blink: hold 1 when state 5
				// needs confirmation, holds 2 and 3 during the hi-lo guess in state 11.
				if (slotMachine.canUseFeatures()) {
					if (TrailDisplay.state == 5
							&& slotMachine.needConfirmFeature()) {
						hold1.setVisible(!hold1.isVisible());
					} else if (TrailDisplay.state == 11) {
						hold2.setVisible(!hold2.isVisible());
						hold3.setVisible(!hold3.isVisible());
					}
				} else if (!slotMachine.canHoldReels() && !slotMachine.canUseNudges()) {
					hold1.setVisible(false);
					hold2.setVisible(false);
					hold3.setVisible(false);
				} else {
					// Held reels keep their hold button lit. Unheld ones blink while holds or
					// nudges are available.
					hold1.setVisible(slotMachine.isReelHolded(0) ? true : !hold1
							.isVisible());
					hold2.setVisible(slotMachine.isReelHolded(1) ? true : !hold2
							.isVisible());
					hold3.setVisible(slotMachine.isReelHolded(2) ? true : !hold3
							.isVisible());
				}

				// Spin stops blinking while a hi-lo guess or pending nudges must be answered
				// first. Collect blinks only in feature mode or while a win line pot is on offer.
				if (TrailDisplay.state == 11 || slotMachine.canUseNudges()) {
					btnSpin.setVisible(false);
				} else {
					btnSpin.setVisible(!btnSpin.isVisible());
				}
				btnCollect
						.setVisible(!slotMachine.canUseFeatures()
								&& TrailDisplay.state != 17 ? false
								: !btnCollect.isVisible());

				switch (TrailDisplay.state) {
				case -1:
					// Entering state -1 clears any leftover message, drops the riffle image cache,
					// asks for garbage collection and resyncs the feature icons.
					if (!isTrailDisplayClear((Container) e.getComponent())) {
						setTrailDispImage(null, null, (Container) e
								.getComponent());
						trailRiffleImages.clear();
						Runtime.getRuntime().gc();
						actualizeFeatureIcons((Container) e.getComponent());
					}

					IImage bank = (IImage) ((IDialog) e.getComponent())
							.getComponentById(GameController.COMP_ID_BANK);
					// The previously shown bank and nudge count are read back from the displays,
					// so gains are measured against what the player last saw.
					int bankPrev = Integer.parseInt((String) bank.getImage());
					IImage nudge = (IImage) ((IDialog) e.getComponent())
							.getComponentById(GameController.COMP_ID_NUDGE);
					int nudgePrev = Integer.parseInt((String) nudge.getImage());

					// A win line pot is shown as whole pounds: 250 shows as £2. It stays on offer
					// (state 17) only when no feature or nudge is pending and a next win line
					// exists. Otherwise it is banked at once and state 0 redraws.
					if (slotMachine.getWinLinePot() > 0) {
						TrailDisplay.dispWait = 20;
						setTrailDispImage("£"
								+ slotMachine.getWinLinePot()
								/ 100, null, (Container) e.getComponent());
						if (!slotMachine.canUseFeatures()
								&& !slotMachine.canUseNudges()
								&& slotMachine.canUseNextWinLine()) {
							TrailDisplay.state = 17;
						} else {
							slotMachine.takeWinLinePot();
							TrailDisplay.state = 0;
						}
					} else if (bankPrev < slotMachine.getBank()
							&& slotMachine.getBank() - bankPrev >= 100) {
						// Bank gains below 100 (one pound) are not announced; the branch after
						// this one only redraws the bank through state 0.
						if (soundManager != null) {
							SoundManager
									.playSfx(Sounds.GAME_SFX_FILES[4]);
						}
						TrailDisplay.state = 0;
						TrailDisplay.dispWait = 20;
						setTrailDispImage("£"
								+ (slotMachine.getBank() - bankPrev)
								/ 100, null, (Container) e.getComponent());
					} else if (bankPrev < slotMachine.getBank()) {
						TrailDisplay.state = 0;
					} else if (nudgePrev < slotMachine
							.getNudges()) {
						((IImage) ((IDialog) e.getComponent())
								.getComponentById(GameController.COMP_ID_NUDGE))
								.setImage(Integer
										.toString(slotMachine
												.getNudges()));
						// Shows "+n" with the singular nudge image when exactly one nudge was
						// gained, and the plural image for more.
						TrailDisplay.dispWait = 20;
						setTrailDispImage("+"
								+ (slotMachine.getNudges() - nudgePrev),
								createImage(slotMachine
										.getNudges()
										- nudgePrev == 1 ? FEATURE_NUDGE_IMG
										: FEATURE_NUDGES_IMG),
								(Container) e.getComponent());
					} else if (slotMachine.getBank() == 0) {
						// Reached only when there was no pot or gain to show. A zero bank ends the
						// game after detaching the listener.
						canvas.getLastModal().setAnimationListener(null);
						gameListener.gameOver();
					}
					break;
				case 0:
					// State 0 resets the message state, redraws the bank, icons and wagons, and
					// checks the winning target.
					TrailDisplay.reset();
					((IImage) ((IDialog) e.getComponent())
							.getComponentById(GameController.COMP_ID_BANK))
							.setImage(toStrBankValue(slotMachine
									.getBank()));
					actualizeFeatureIcons((IDialog) e.getComponent());
					actualizeWagonTrail((IDialog) e.getComponent());
					if (slotMachine.getBank() >= BANK_TO_WIN) {
						canvas.getLastModal().setAnimationListener(null);
						gameListener.gameCompleted();
					}
					break;
				case 1:
					// State 1 shows a feature's outcome and falls back to -1 unless a branch below
					// chains further.
					TrailDisplay.state = -1;
					int featurePot = slotMachine
							.getFeaturePot();
					if (TrailDisplay.featureLose) {
						if (soundManager != null) {
							SoundManager
									.playSfx(Sounds.GAME_SFX_FILES[5]);
						}
						// The lose image is skipped for feature 1, whose strike it riffle already
						// showed the lose image.
						if (slotMachine.getFeatureIdx() != 1) {
							setTrailDispImage(7, (Container) e
									.getComponent());
							TrailDisplay.dispWait = 20;
						}
					} else {
						if (soundManager != null) {
							SoundManager
									.playSfx(Sounds.GAME_SFX_FILES[3]);
						}
						// A win shows the trail pot image above the feature pot in pounds.
						if (featurePot > 0) {
							setTrailDispImage(
									createImage(FEATURE_TRAIL_POT_IMG), "£"
											+ featurePot / 100, (Container) e
											.getComponent());
							TrailDisplay.dispWait = 20;
						}
						if (slotMachine.getFeatureIdx() == 12) {
							TrailDisplay.state = 13;
						} else if (slotMachine.getFeatureIdx() == 8) {
							// The gold fever loop goes 15, then 6, then 1, then 1 again, then 15.
							// State 15 records the pot, state 6 spins, and the first state 1 shows
							// the gain since the record, then resets the record to -1. The second
							// state 1 chains to another spin while the gold fever value is below
							// 5.
							if (TrailDisplay.potBeforeGoldFeverSpin > -1) {
								setTrailDispImage("£"
										+ (featurePot - TrailDisplay.potBeforeGoldFeverSpin)
										/ 100, null, (Container) e
										.getComponent());
								TrailDisplay.state = 1;
								TrailDisplay.dispWait = 20;
								TrailDisplay.potBeforeGoldFeverSpin = -1;
							} else if (slotMachine
									.getGoldFeverVal() < 5) {
								TrailDisplay.state = 15;
							}
						}
					}
					break;
				case 16:
					// State 16 announces, in priority order, a held trail, a lucky 7 or a gold
					// fever win. Gold fever chains into state 15 to start its spins.
					if (slotMachine.wasTrailHolded()) {
						setTrailDispImage(createImage(HELD_IMG), null, (Container) e.getComponent());
						TrailDisplay.dispWait = 20;
						TrailDisplay.state = -1;
					} else if (slotMachine.isTrailLucky7()) {
						setTrailDispImage(createImage(LUCKY7_IMG), null, (Container) e.getComponent());
						TrailDisplay.dispWait = 20;
						TrailDisplay.state = -1;
					} else if (slotMachine.isGoldFeverWin()) {
						setTrailDispImage(
								createImage(FEATURE_GOLD_FEVER_IMG), null,
								(Container) e.getComponent());
						TrailDisplay.dispWait = 20;
						TrailDisplay.state = 15;
					}
					break;
				}

				// While a win line pot is on offer, the message alternates between the down and up
				// images and flips the machine's up flag to match.
				if (TrailDisplay.state == 17
						&& TrailDisplay.dispWait <= 0) {
					if (trailRiffleImages.isEmpty()) {
						trailRiffleImages.put(DOWN_IMG, createImage(DOWN_IMG));
						trailRiffleImages.put(UP_IMG, createImage(UP_IMG));
					}

					// A riffle wait of 2 lets the next event decrement it to 1 and skip, and the
					// one after reach 0 and act. Riffles therefore update on every second event.
					TrailDisplay.dispRiffleWait = 2;
					boolean winLinePotUp = slotMachine
							.getWinLinePotUp();
					slotMachine.setWinLinePotUp(!winLinePotUp);
					setTrailDispImage(trailRiffleImages
							.get(winLinePotUp ? DOWN_IMG : UP_IMG), null,
							(Container) e.getComponent());
				} else if (slotMachine.canUseFeatures()
						&& TrailDisplay.dispWait <= 0) {
					// The feature sequence. -1 enters it, 2 syncs the icons, 3 riffles a step
					// count until spin is pressed, 4 walks that many features, 5 shows and awaits
					// confirmation, and 6 takes the feature. The remaining states riffle values or
					// run hi-lo.
					int randVal;
					switch (TrailDisplay.state) {
					case -1:
						TrailDisplay.state = 2;
						break;
					case 2:
						actualizeFeatureIcons((Container) e.getComponent());
						TrailDisplay.state = 3;
						break;
					case 3:
						TrailDisplay.dispRiffleWait = 2;
						// getNextInt(12, true) returns 0 to 11, so the step count is 1 to 12.
						TrailDisplay.featureStep = getNextInt(12, true) + 1;
						setTrailDispImage("" + TrailDisplay.featureStep,
								null, (Container) e.getComponent());
						break;
					case 4:
						// The post-decrement makes a step count of 3 move three features on the
						// next three events and show the landed feature on the fourth.
						if (TrailDisplay.featureStep-- > 0) {
							slotMachine.moveToNextFeature();
							actualizeFeatureIcons((Container) e.getComponent());
						} else {
							setTrailDispImage(
									slotMachine.getFeatureIdx(),
									(Container) e.getComponent());
							TrailDisplay.state = 5;
							TrailDisplay.dispWait = 20;
						}
						break;
					case 5:
						// Features that need no confirmation proceed on their own. Features 9 and
						// 2 run the question riffle (14); every other feature is taken directly.
						if (!slotMachine.needConfirmFeature()) {
							if (slotMachine.getFeatureIdx() != 9
									&& slotMachine
											.getFeatureIdx() != 2) {
								TrailDisplay.state = 6;
							} else {
								TrailDisplay.state = 14;
							}
						}
						break;
					case 6:
						// takeFeature reports whether the feature was lost. For gold fever (index
						// 8) the spin reels are shown too, which starts a spin.
						TrailDisplay.featureLose = slotMachine.takeFeature();
						TrailDisplay.state = 1;
						if (slotMachine.getFeatureIdx() == 8) {
							parent.getComponentById(COMP_ID_REEL1).setVisible(false);
							parent.getComponentById(COMP_ID_REEL2).setVisible(false);
							parent.getComponentById(COMP_ID_REEL3).setVisible(false);
							parent.getComponentById(COMP_ID_SPIN_REEL1).setVisible(true);
							parent.getComponentById(COMP_ID_SPIN_REEL2).setVisible(true);
							parent.getComponentById(COMP_ID_SPIN_REEL3).setVisible(true);
						}
						break;
					case 7:
						TrailDisplay.dispRiffleWait = 2;
						// Drawing below twice the array length and then taking the remainder still
						// gives a valid index. With four values, a draw of 0 to 7 becomes 0 to 3.
						randVal = SlotMachine.FEATURE_GOLD_RUSH_VALUES[getNextInt(
								SlotMachine.FEATURE_GOLD_RUSH_VALUES.length * 2, true)
								% SlotMachine.FEATURE_GOLD_RUSH_VALUES.length];
						slotMachine.setGoldRushVal(randVal);
						setTrailDispImage(randVal + "x", null,
								(Container) e.getComponent());
						break;
					case 8:
						if (trailRiffleImages.isEmpty()) {
							trailRiffleImages.put(
									FEATURE_LOSE_IMG,
									createImage(FEATURE_LOSE_IMG));
						}
						TrailDisplay.dispRiffleWait = 2;
						randVal = SlotMachine.FEATURE_STRIKE_IT_VALUES[getNextInt(
								SlotMachine.FEATURE_STRIKE_IT_VALUES.length * 2,
								true)
								% SlotMachine.FEATURE_STRIKE_IT_VALUES.length];
						slotMachine.setStrikeItVal(randVal);
						// A strike it value of -1 stands for losing and shows the lose image.
						// Other values are shown in whole pounds.
						if (randVal == -1) {
							setTrailDispImage(7,
									(Container) e.getComponent());
						} else {
							setTrailDispImage("£" + randVal / 100, null,
									(Container) e.getComponent());
						}
						break;
					case 9:
						TrailDisplay.dispRiffleWait = 2;
						int hiLoVal = SlotMachine.FEATURE_HILO_VALUES[getNextInt(
								SlotMachine.FEATURE_HILO_VALUES.length * 2,
								true)
								% SlotMachine.FEATURE_HILO_VALUES.length];
						slotMachine.setHiLoVal(hiLoVal);
						setTrailDispImage("£" + hiLoVal / 100,
								null, (Container) e.getComponent());
						break;
					case 10:
						TrailDisplay.dispRiffleWait = 2;
						// Draws the first hi-lo number from 1 to 12 and waits for the guess in
						// state 11.
						randVal = getNextInt(12, true) + 1;
						setTrailDispImage("" + randVal, null,
								(Container) e.getComponent());
						slotMachine.setHiLoNum1(randVal);
						TrailDisplay.state = 11;
						break;
					case 12:
						TrailDisplay.dispRiffleWait = 2;
						randVal = getNextInt(12, true) + 1;
						setTrailDispImage("" + randVal, null, (Container) e
								.getComponent());
						slotMachine.setHiLoNum2(randVal);
						// hiLoNum2RiffleTime starts at 20 from the guess press, so the second
						// number changes twenty times before the feature is taken after a 20-event
						// pause.
						if (--TrailDisplay.hiLoNum2RiffleTime <= 0) {
							TrailDisplay.state = 6;
							TrailDisplay.dispWait = 20;
						}
						break;
					case 13:
						// After a hi-lo win, the second number becomes the first and another guess
						// is requested.
						int winVal = slotMachine.getHiLoNum2();
						setTrailDispImage("" + winVal, null, (Container) e
								.getComponent());
						slotMachine.setHiLoNum1(winVal);
						TrailDisplay.state = 11;
						break;
					case 14:
						if (trailRiffleImages.isEmpty()) {
							trailRiffleImages.put(FEATURE_CONTINUE_IMG,
									createImage(FEATURE_CONTINUE_IMG));
							trailRiffleImages.put(FEATURE_NUDGE_IMG,
									createImage(FEATURE_NUDGE_IMG));
						}
						TrailDisplay.dispRiffleWait = 2;
						int questionVal = getNextInt(
								SlotMachine.FEATURE_QUESTION_VALUES.length * 2,
								true)
								% SlotMachine.FEATURE_QUESTION_VALUES.length;
						slotMachine
								.setQuestionVal(SlotMachine.FEATURE_QUESTION_VALUES[questionVal]);
						// Question value -1 shows the continue image, and 13 shows "+1" with the
						// nudge image. Any other value is shown as the feature with that index.
						if (SlotMachine.FEATURE_QUESTION_VALUES[questionVal] == -1) {
							setTrailDispImage(trailRiffleImages
									.get(FEATURE_CONTINUE_IMG), null,
									(Container) e.getComponent());
						} else if (SlotMachine.FEATURE_QUESTION_VALUES[questionVal] == 13) {
							setTrailDispImage("+1", trailRiffleImages
									.get(FEATURE_NUDGE_IMG), (Container) e
									.getComponent());
						} else {
							setTrailDispImage(
									SlotMachine.FEATURE_QUESTION_VALUES[questionVal],
									(Container) e.getComponent());
						}
						break;
					case 15:
						// The pot before each gold fever spin is recorded so state 1 can show only
						// that spin's gain.
						TrailDisplay.potBeforeGoldFeverSpin = slotMachine
								.getFeaturePot();
						TrailDisplay.state = 6;
						break;
					}
				}
			}
			else
			{
				// While reels spin or a wait runs, spin is held visible and collect hidden, which
				// pauses their blinking.
				btnSpin.setVisible(true);
				btnCollect.setVisible(false);
			}

			e.getComponent().asapRepaint();
		}
	}

	/**
	 * True only for the first spin reel, in reel order, that is still visible. One reel sounds per
	 * round of event 1 instead of three. With reel 1 held and reels 2 and 3 spinning, only reel 2
	 * plays.
	 */
	private boolean needPlaySpinSound(Component component) {
		Container parent = component.getParent();

		Component reel1 = parent
				.getComponentById(GameController.COMP_ID_SPIN_REEL1);
		Component reel2 = parent
				.getComponentById(GameController.COMP_ID_SPIN_REEL2);
		Component reel3 = parent
				.getComponentById(GameController.COMP_ID_SPIN_REEL3);

		return (component == reel1 && reel1.isVisible())
				|| (component == reel2 && !reel1.isVisible() && reel2
						.isVisible())
				|| (component == reel3 && !reel1.isVisible() && !reel2
						.isVisible() && reel3.isVisible());
	}

	/**
	 * Event 5 repaints the animating reel and event 1 plays the spin sound. Event 2 ends the
	 * animation: the spin reel is hidden and its static reel is shown with the symbols the machine
	 * settled on.
	 */
	private void spinAnimationActions(ActionEvent e) {
		if (e.getEvent() == 5) {
			e.getComponent().asapRepaint();
		} else if (e.getEvent() == 1) {
			if (needPlaySpinSound(e.getComponent()) && soundManager != null) {
				SoundManager
						.playSfx(Sounds.GAME_SFX_FILES[1]);
			}
		} else if (e.getEvent() == 2) {
			e.getComponent().setVisible(false);

			Container parent = e.getComponent().getParent();
			Component reel1 = parent
					.getComponentById(GameController.COMP_ID_REEL1);
			Component reel2 = parent
					.getComponentById(GameController.COMP_ID_REEL2);
			Component reel3 = parent
					.getComponentById(GameController.COMP_ID_REEL3);
			Component spinReel1 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL1);
			Component spinReel2 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL2);
			Component spinReel3 = parent
					.getComponentById(GameController.COMP_ID_SPIN_REEL3);

			if (e.getComponent().getComponentId() == GameController.COMP_ID_SPIN_REEL1) {
				reel1.setUserObject(new int[][] {
						slotMachine.getReelFruits(0),
						slotMachine.getReelCoins(0) });
				reel1.setVisible(true);
			} else if (e.getComponent().getComponentId() == GameController.COMP_ID_SPIN_REEL2) {
				reel2.setUserObject(new int[][] {
						slotMachine.getReelFruits(1),
						slotMachine.getReelCoins(1) });
				reel2.setVisible(true);
			} else if (e.getComponent().getComponentId() == GameController.COMP_ID_SPIN_REEL3) {
				reel3.setUserObject(new int[][] {
						slotMachine.getReelFruits(2),
						slotMachine.getReelCoins(2) });
				reel3.setVisible(true);
			}

			// When the last reel stops, the wagon trail is synced. Sound 2 plays for a result with
			// no win, feature or nudge, otherwise sound 4 plays, except during gold fever spins
			// once a fever value is set. An earlier reel stopping plays sound 2.
			if (!spinReel1.isVisible() && !spinReel2.isVisible()
					&& !spinReel3.isVisible()) {
				actualizeWagonTrail(parent);
				if (soundManager != null) {
					if (!slotMachine.isWinLine()
							&& !slotMachine.canUseFeatures()
							&& !slotMachine.canUseNudges()) {
						SoundManager
								.playSfx(Sounds.GAME_SFX_FILES[2]);
					} else {
						if (slotMachine.getFeatureIdx() != 8
								|| slotMachine
										.getGoldFeverVal() <= 0) {
							SoundManager
									.playSfx(Sounds.GAME_SFX_FILES[4]);
						}
					}
				}
			} else {
				if (soundManager != null) {
					SoundManager
							.playSfx(Sounds.GAME_SFX_FILES[2]);
				}
			}
			parent.asapRepaint();
		}
	}

	/**
	 * Dialog animation and spin reel events are routed first. Every event, those included, then
	 * passes through dialogGameActions, which ignores ids it does not handle.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getComponent().getComponentId() == GameController.COMP_ID_GAME) {
			gameAnimationActions(e);
		} else if (e.getComponent().getRenderer() instanceof SpinReelRenderer) {
			spinAnimationActions(e);
		}

		dialogGameActions(e);
	}

	/**
	 * With unsigned true the remainder is made non-negative, giving 0 to max - 1: a raw draw of
	 * -25 with max 12 gives remainder -1 and returns 1. With unsigned false max is ignored and the
	 * raw int is returned.
	 */
	public int getNextInt(int max, boolean unsigned) {
		return unsigned ? Math.abs(randGenerator.nextInt() % max)
				: randGenerator.nextInt();
	}

	private boolean isTrailDisplayClear(Container parent) {
		IImage trailDisp1 = (IImage) parent
				.getComponentById(GameController.COMP_ID_TRAIL_DISPLAY);
		IImage trailDisp2 = (IImage) parent
				.getComponentById(GameController.COMP_ID_TRAIL_DISPLAY2);

		// The message area counts as clear only when both halves hold null.
		return trailDisp1.getImage() == null && trailDisp2.getImage() == null;
	}

	/**
	 * A null argument clears its half. With only obj1, the top part takes the whole area. With
	 * both, the area is split: at height 53 and y 35, the top runs from y 35 with height 26 and
	 * the bottom from y 61 with height 26. With a null obj1, obj2 is not shown.
	 */
	private void setTrailDispImage(Object obj1, Object obj2, Container parent) {
		IImage trailDisp1 = (IImage) parent
				.getComponentById(GameController.COMP_ID_TRAIL_DISPLAY);
		IImage trailDisp2 = (IImage) parent
				.getComponentById(GameController.COMP_ID_TRAIL_DISPLAY2);

		if (obj1 == null)
			trailDisp1.setImage(null);
		if (obj2 == null)
			trailDisp2.setImage(null);

		if (obj1 != null && obj2 == null) {
			trailDisp1.setBounds(new Rectangle(TRAIL_DISP_X, TRAIL_DISP_Y,
					TRAIL_DISP_WIDTH, TRAIL_DISP_HEIGHT));
			trailDisp1.setImage(obj1);
		} else if (obj1 != null && obj2 != null) {
			trailDisp1.setBounds(new Rectangle(TRAIL_DISP_X, TRAIL_DISP_Y,
					TRAIL_DISP_WIDTH, TRAIL_DISP_HEIGHT / 2));
			trailDisp1.setImage(obj1);
			trailDisp2.setBounds(new Rectangle(TRAIL_DISP_X, TRAIL_DISP_Y
					+ TRAIL_DISP_HEIGHT / 2, TRAIL_DISP_WIDTH,
					TRAIL_DISP_HEIGHT / 2));
			trailDisp2.setImage(obj2);
		}
	}

	/**
	 * Shows the message for a feature index. Indices 5 and 13 and out-of-range values have no case
	 * and leave the display unchanged.
	 */
	private void setTrailDispImage(int featureIdx, Container parent) {
		switch (featureIdx) {
		case 0:
			setTrailDispImage("+£2", null, parent);
			break;
		case 1:
			setTrailDispImage(createImage(FEATURE_STRIKE_IMG), null, parent);
			break;
		case 2:
			setTrailDispImage("?", null, parent);
			break;
		case 3:
			setTrailDispImage("+£1", null, parent);
			break;
		case 4:
			setTrailDispImage(createImage(FEATURE_REVERSE_IMG), null, parent);
			break;
		case 6:
			setTrailDispImage("+£5", null, parent);
			break;
		case 7:
			// Reuses the lose image cached by the strike it riffle when present, and loads it
			// otherwise.
			Image loseImage = (Image) trailRiffleImages.get(FEATURE_LOSE_IMG);
			if (loseImage == null) {
				loseImage = createImage(FEATURE_LOSE_IMG);
			}
			setTrailDispImage(loseImage, null, parent);
			break;
		case 8:
			setTrailDispImage(createImage(FEATURE_GOLD_FEVER_IMG), null, parent);
			break;
		case 9:
			setTrailDispImage("?", null, parent);
			break;
		case 10:
			setTrailDispImage(createImage(FEATURE_USE_IMG), createImage(FEATURE_NUDGES_IMG), parent);
			break;
		case 11:
			setTrailDispImage(createImage(FEATURE_GOLD_RUSH_IMG), null, parent);
			break;
		case 12:
			setTrailDispImage(createImage(FEATURE_HILO_IMT), null, parent);
			break;
		}
	}

	/**
	 * Pads with leading zeros to seven characters, so 1234 becomes "0001234". Longer values are
	 * returned unchanged.
	 */
	private String toStrBankValue(int value) {
		String strScore = Integer.toString(value);
		while (strScore.length() < 7) {
			strScore = "0" + strScore;
		}
		return strScore;
	}
}
