/*
 * Holds the whole state of one game and its money rules, with no drawing. spinReels takes the
 * stake and judges the line and the trail. The caller may then take or gamble the win line pot,
 * use nudges and recheck them with actualizeWinAfterUseNudge, or hold reels for the next spin. On
 * the feature board the caller steps with moveToNextFeature, sets chance values through the
 * setters and applies the position with takeFeature. writeData and readData save and restore every
 * field so a game can be continued.
 */
package sk.minotra;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import sk.minotra.rms.RMSObject;

/**
 * The rules of the fruit machine. Money is in pence and every amount is a multiple of the spin
 * cost, so the bank reaches exactly 0. Every chance is drawn through the RandomInterface.
 * <p>
 * Three reels show three rows each; the middle row is the win line, and three equal fruits on it
 * win that fruit's prize, except the top fruit, which starts Gold Fever. Coins on the line light
 * wagons of the trail, one to three by the coin; a full trail starts the feature board.
 */
public class SlotMachine implements RMSObject {
	/** Multipliers of the feature pot. */
	public static final int[] FEATURE_GOLD_RUSH_VALUES = new int[] { 2, 3, 4, 5 };
	/** Prizes in pence; -1 loses the pot. */
	public static final int[] FEATURE_STRIKE_IT_VALUES = new int[] { -1, 100, 200,
			300, 500, 1000 };
	/** Prizes in pence. */
	public static final int[] FEATURE_HILO_VALUES = new int[] { 100, 200, 300, 500 };
	/** -1 nothing, 13 one nudge, else the feature of that index. */
	public static final int[] FEATURE_QUESTION_VALUES = new int[] { -1, 13, 0, 3, 4,
			6, 7 };

	/**
	 * The stake of one spin; the start bank of 2000 buys 20 spins.
	 */
	private static final int SPIN_COST = 100;
	private static final int START_BANK = 2000;
	/**
	 * A strip position shows on the middle row, with its neighbours above and below.
	 */
	private static final int ROWS = 3;
	private static final int GOLD_FEVER_FRUIT = 8;
	/** Prizes in pence of three equal fruits on the line; the top fruit pays in Gold Fever only. */
	private static final int[] LINE_PRIZES = new int[] { 200, 300, 400, 500, 800,
			1000, 1500, 2500, 5000 };
	/**
	 * A trail reaching 9 starts the feature board; a trail standing at exactly 7 after a spin,
	 * with no board active, pays LUCKY7_PRIZE.
	 */
	private static final int TRAIL_FULL = 9;
	private static final int TRAIL_LUCKY7 = 7;
	private static final int LUCKY7_PRIZE = 700;
	/**
	 * Board positions run 0 to 13 and wrap both ways; Gold Fever is position 8.
	 */
	private static final int FEATURE_COUNT = 14;
	private static final int FEATURE_GOLD_FEVER = 8;
	private static final int GOLD_FEVER_SPINS = 5;

	private static final byte[][] REEL_FRUITS = new byte[][] {
			{ 0, 1, 2, 0, 3, 1, 4, 5, 0, 2, 6, 1, 3, 7, 4, 8 },
			{ 1, 0, 3, 2, 1, 5, 0, 4, 2, 7, 1, 0, 6, 3, 8, 4 },
			{ 0, 2, 1, 4, 0, 3, 6, 1, 2, 0, 5, 1, 8, 3, 7, 4 } };
	private static final byte[][] REEL_COINS = new byte[][] {
			{ 0, -1, 1, -1, -1, 0, 2, -1, 0, -1, -1, 1, 0, -1, 2, -1 },
			{ -1, 0, -1, 1, 0, -1, -1, 2, -1, 0, 1, -1, -1, 0, -1, 2 },
			{ 1, -1, 0, -1, 2, -1, 0, -1, -1, 1, -1, 0, -1, 2, 0, -1 } };

	private RandomInterface random;

	private int bank;
	private int nudges;
	private int[] stops = new int[3];
	private boolean[] holds = new boolean[3];
	private boolean holdsOffered;
	private int trail;
	/**
	 * The trail as it stood before this spin's coins, so that a nudge can recount the line's coins
	 * from it.
	 */
	private int trailBeforeSpin;
	private boolean trailHolded;
	private boolean trailLucky7;
	private boolean goldFeverWin;
	private int winLinePot;
	private int winLineFruit;
	private boolean winLinePotUp;
	private boolean features;
	private int featureIdx;
	/**
	 * 1 goes forwards, -1 after Reverse; it returns to 1 whenever a board starts.
	 */
	private int featureDirection = 1;
	private int featurePot;
	private int goldFeverVal;
	private int goldRushVal;
	private int strikeItVal;
	private int questionVal;
	private int hiLoVal;
	private int hiLoNum1;
	private int hiLoNum2;
	private boolean hiLoEquation;

	public SlotMachine(RandomInterface random) {
		this.random = random;
		initSlotMachine();
	}

	public void initSlotMachine() {
		bank = START_BANK;
		nudges = 0;
		for (int i = 0; i < stops.length; i++) {
			stops[i] = randomStop(i);
			holds[i] = false;
		}
		holdsOffered = false;
		trail = 0;
		trailBeforeSpin = 0;
		trailHolded = false;
		trailLucky7 = false;
		goldFeverWin = false;
		winLinePot = 0;
		winLinePotUp = false;
		features = false;
		featurePot = 0;
	}

	private int randomStop(int reel) {
		return random.getNextInt(REEL_FRUITS[reel].length, true);
	}

	/**
	 * True when a draw from 0 to oneIn - 1 is 0, which for an even draw is one time in oneIn;
	 * chance(3) holds the trail about a third of the time.
	 */
	private boolean chance(int oneIn) {
		return random.getNextInt(oneIn, true) == 0;
	}

	private int[] rows(byte[] strip, int stop) {
		int[] rows = new int[ROWS];
		for (int row = 0; row < ROWS; row++) {
			// Row 0 is the position above the stop, and adding the length keeps the index
			// non-negative: with stop 0 on a strip of length L, the rows are L - 1, 0 and 1.
			rows[row] = strip[(stop + row - 1 + strip.length) % strip.length];
		}
		return rows;
	}

	/** The visible fruits of a reel, top to bottom. */
	public int[] getReelFruits(int reel) {
		return rows(REEL_FRUITS[reel], stops[reel]);
	}

	/** The coins over the visible fruits of a reel, -1 where there is none. */
	public int[] getReelCoins(int reel) {
		return rows(REEL_COINS[reel], stops[reel]);
	}

	public int getBank() {
		return bank;
	}

	public int getSpinCost() {
		return SPIN_COST;
	}

	public int getNudges() {
		return nudges;
	}

	public int getTrail() {
		return trail;
	}

	/** The fruit of three equal fruits on the line, else -1. */
	private int lineFruit() {
		// The win line is the middle row, which is the stop itself on each reel.
		int fruit = REEL_FRUITS[0][stops[0]];
		for (int i = 1; i < stops.length; i++) {
			if (REEL_FRUITS[i][stops[i]] != fruit) {
				return -1;
			}
		}
		return fruit;
	}

	/**
	 * Takes the cost, turns the reels that are not held and releases the holds, then judges the
	 * line and the trail. A trail that the last spin did not hold starts afresh. The spin may
	 * also hold the trail, pay Lucky 7, win nudges and offer holds for the next spin.
	 */
	public void spinReels() {
		// The stake is taken before the result is known, so a losing spin leaves the bank 100
		// lower.
		bank -= SPIN_COST;
		for (int i = 0; i < stops.length; i++) {
			if (!holds[i]) {
				stops[i] = randomStop(i);
			}
			// Holds last one spin: every reel is released whether or not it was held.
			holds[i] = false;
		}
		if (!trailHolded) {
			trail = 0;
		}
		// Saved before judging, so actualizeWinAfterUseNudge can recount the trail from the same
		// starting point.
		trailBeforeSpin = trail;
		judgeWin();
		trailLucky7 = !features && trail == TRAIL_LUCKY7;
		if (trailLucky7) {
			bank += LUCKY7_PRIZE;
		}
		// Checked after judging, so a board that has just started never holds the trail; otherwise
		// a trail above 0 is kept one time in three instead of starting at 0.
		trailHolded = !features && trail > 0 && chance(3);
		if (!isWinLine() && !features && chance(6)) {
			// One in six spins without a win line or board wins 1 to 3 nudges.
			nudges += random.getNextInt(3, true) + 1;
		}
		// Holds are offered one time in four, only after a spin with no win line, no board and no
		// nudges.
		holdsOffered = !isWinLine() && !features && nudges == 0 && chance(4);
	}

	/**
	 * Judges the line and the trail of the reels as they stand: the win line pot, the wagons of
	 * the coins on the line over the trail before the spin, and a Gold Fever or full trail that
	 * starts the feature board.
	 */
	private void judgeWin() {
		int fruit = lineFruit();
		goldFeverWin = fruit == GOLD_FEVER_FRUIT;
		winLinePot = 0;
		if (fruit >= 0 && !goldFeverWin) {
			winLineFruit = fruit;
			winLinePot = LINE_PRIZES[fruit];
		}
		// The trail is rebuilt from the pre-spin value, so judging again after a nudge replaces
		// the first count instead of adding to it.
		trail = trailBeforeSpin;
		for (int i = 0; i < stops.length; i++) {
			// A coin value c lights c + 1 wagons, and no coin (-1) lights none: coins 0, -1 and 2
			// on the line add 1 + 0 + 3 = 4.
			trail += REEL_COINS[i][stops[i]] + 1;
		}
		trail = Math.min(trail, TRAIL_FULL);
		// Gold Fever wins over a full trail and starts the board on position 8; a full trail alone
		// starts it on position 0.
		if (goldFeverWin) {
			startFeatures(FEATURE_GOLD_FEVER);
		} else if (trail == TRAIL_FULL) {
			startFeatures(0);
		}
	}

	private void startFeatures(int idx) {
		features = true;
		featureIdx = idx;
		featureDirection = 1;
		featurePot = 0;
		goldFeverVal = 0;
		trailHolded = false;
	}

	/**
	 * Clears both trail values, so the first spin after the board counts from 0.
	 */
	private void endFeatures() {
		features = false;
		trail = 0;
		trailBeforeSpin = 0;
	}

	public boolean wasTrailHolded() {
		return trailHolded;
	}

	public boolean isTrailLucky7() {
		return trailLucky7;
	}

	public boolean isGoldFeverWin() {
		return goldFeverWin;
	}

	public boolean canHoldReels() {
		// holdsOffered is decided at the spin; the other checks withdraw the offer if nudges, a
		// pot or a board appear afterwards.
		return holdsOffered && !features && nudges == 0 && winLinePot == 0;
	}

	public void holdReel(int reel, boolean hold) {
		holds[reel] = hold;
	}

	public boolean isReelHolded(int reel) {
		return holds[reel];
	}

	public boolean canUseNudges() {
		return nudges > 0 && !features;
	}

	/** Moves the reel one step down, the fruit above coming onto the line. */
	public void useNudge(int reel) {
		int length = REEL_FRUITS[reel].length;
		// Adding the length wraps stop 0 to the last position; nudges is decremented unchecked, so
		// the caller checks canUseNudges first.
		stops[reel] = (stops[reel] + length - 1) % length;
		nudges--;
	}

	public void actualizeWinAfterUseNudge() {
		// A nudge that lands Gold Fever or fills the trail starts the board from here too.
		judgeWin();
	}

	public boolean isWinLine() {
		return winLinePot > 0;
	}

	public int getWinLinePot() {
		return winLinePot;
	}

	public void takeWinLinePot() {
		bank += winLinePot;
		winLinePot = 0;
	}

	public boolean canUseNextWinLine() {
		// A pot on fruit 7 cannot be gambled further, because the next fruit up is the Gold Fever
		// fruit.
		return winLinePot > 0 && winLineFruit + 1 < GOLD_FEVER_FRUIT;
	}

	/**
	 * A free spin for the next line up: it lands that line, whose prize becomes the pot, or it
	 * lands no line and the pot is lost.
	 */
	public void spinToNextWinLine() {
		// Even odds: a pot of 200 on fruit 0 becomes 300 on fruit 1 on a win and 0 on a loss.
		if (chance(2)) {
			winLineFruit++;
			winLinePot = LINE_PRIZES[winLineFruit];
			for (int i = 0; i < stops.length; i++) {
				// Each reel stops on a random position holding the new fruit, so the line shows
				// that fruit.
				stops[i] = randomStopOf(i, winLineFruit);
			}
		} else {
			winLinePot = 0;
			for (int i = 0; i < stops.length; i++) {
				stops[i] = randomStop(i);
			}
			// no two neighbours on a strip are equal, so one step breaks the line
			if (lineFruit() >= 0) {
				stops[2] = (stops[2] + 1) % REEL_FRUITS[2].length;
			}
		}
	}

	/**
	 * Counts the positions holding the fruit, draws n below that count and returns the n-th of
	 * them, so for an even draw each position is equally likely.
	 */
	private int randomStopOf(int reel, int fruit) {
		byte[] strip = REEL_FRUITS[reel];
		int count = 0;
		for (int i = 0; i < strip.length; i++) {
			if (strip[i] == fruit) {
				count++;
			}
		}
		int n = random.getNextInt(count, true);
		for (int i = 0; i < strip.length; i++) {
			if (strip[i] == fruit && n-- == 0) {
				return i;
			}
		}
		return 0;
	}

	public boolean getWinLinePotUp() {
		return winLinePotUp;
	}

	public void setWinLinePotUp(boolean winLinePotUp) {
		this.winLinePotUp = winLinePotUp;
	}

	public boolean canUseFeatures() {
		return features;
	}

	public int getFeatureIdx() {
		return featureIdx;
	}

	/** One step round the board, backwards after Reverse. */
	public void moveToNextFeature() {
		// Adding FEATURE_COUNT keeps the sum non-negative: stepping back from 0 gives (0 - 1 + 14)
		// % 14 = 13.
		featureIdx = (featureIdx + featureDirection + FEATURE_COUNT)
				% FEATURE_COUNT;
	}

	/** Strike It, Gold Fever, Gold Rush and Hi-Lo start on the first hold. */
	public boolean needConfirmFeature() {
		return features
				&& (featureIdx == 1 || featureIdx == 8 || featureIdx == 11 || featureIdx == 12);
	}

	public int getFeaturePot() {
		return featurePot;
	}

	/**
	 * Applies the current feature to the feature pot; true when the pot is lost, which ends the
	 * board.
	 */
	public boolean takeFeature() {
		boolean lose = applyFeature(featureIdx);
		if (lose) {
			featurePot = 0;
			endFeatures();
		}
		return lose;
	}

	/**
	 * Returns true only for a losing result; every other position changes the pot, the nudges or
	 * the direction and returns false.
	 */
	private boolean applyFeature(int idx) {
		switch (idx) {
		case 0:
			featurePot += 200;
			break;
		case 1:
			if (strikeItVal < 0) {
				return true;
			}
			featurePot += strikeItVal;
			break;
		case 2:
		case 9:
			// A Question value of -1 does nothing; any other value applies that position, so 13
			// gives one nudge and 7 loses.
			return questionVal >= 0 && applyFeature(questionVal);
		case 3:
			featurePot += 100;
			break;
		case 4:
			featureDirection = -featureDirection;
			break;
		case 5:
			nudges += 2;
			break;
		case 6:
			featurePot += 500;
			break;
		case 7:
			// Position 7 always loses the pot.
			return true;
		case 8:
			spinGoldFever();
			break;
		case 10:
			// Banks the pot and ends the board, yet counts as no loss.
			takeFeaturePot();
			break;
		case 11:
			// A pot of 300 with a multiplier of 4 becomes 1200; an empty pot stays 0.
			featurePot *= goldRushVal;
			break;
		case 12:
			// A guess of higher loses unless the second number is above the first, and a guess of
			// lower loses unless it is below; equal numbers, such as 5 and 5, lose either way.
			if (hiLoEquation ? hiLoNum2 <= hiLoNum1 : hiLoNum2 >= hiLoNum1) {
				return true;
			}
			featurePot += hiLoVal;
			break;
		case 13:
			nudges++;
			break;
		}
		return false;
	}

	/** Spins all three reels and adds the line's prize to the pot; five spins make one Gold Fever. */
	private void spinGoldFever() {
		// After five spins the count starts again, so a sixth call counts as spin 1 of a new Gold
		// Fever.
		if (goldFeverVal >= GOLD_FEVER_SPINS) {
			goldFeverVal = 0;
		}
		for (int i = 0; i < stops.length; i++) {
			stops[i] = randomStop(i);
			holds[i] = false;
		}
		int fruit = lineFruit();
		if (fruit >= 0) {
			// Any three equal fruits pay here, the Gold Fever fruit included at 5000.
			featurePot += LINE_PRIZES[fruit];
		}
		goldFeverVal++;
	}

	public void takeFeaturePot() {
		bank += featurePot;
		featurePot = 0;
		endFeatures();
	}

	public int getGoldFeverVal() {
		return goldFeverVal;
	}

	public void setGoldRushVal(int goldRushVal) {
		this.goldRushVal = goldRushVal;
	}

	public void setStrikeItVal(int strikeItVal) {
		this.strikeItVal = strikeItVal;
	}

	public void setQuestionVal(int questionVal) {
		this.questionVal = questionVal;
	}

	public void setHiLoVal(int hiLoVal) {
		this.hiLoVal = hiLoVal;
	}

	public void setHiLoNum1(int hiLoNum1) {
		this.hiLoNum1 = hiLoNum1;
	}

	public void setHiLoNum2(int hiLoNum2) {
		this.hiLoNum2 = hiLoNum2;
	}

	public int getHiLoNum2() {
		return hiLoNum2;
	}

	/** true guesses higher, false lower. */
	public void setHiLoEquation(boolean hiLoEquation) {
		this.hiLoEquation = hiLoEquation;
	}

	public void writeData(DataOutputStream out) throws IOException {
		// readData must read exactly these fields, in this order and with these types; a change to
		// either method must be made in the other.
		out.writeInt(bank);
		out.writeInt(nudges);
		for (int i = 0; i < stops.length; i++) {
			out.writeInt(stops[i]);
			out.writeBoolean(holds[i]);
		}
		out.writeBoolean(holdsOffered);
		out.writeInt(trail);
		out.writeInt(trailBeforeSpin);
		out.writeBoolean(trailHolded);
		out.writeBoolean(trailLucky7);
		out.writeBoolean(goldFeverWin);
		out.writeInt(winLinePot);
		out.writeInt(winLineFruit);
		out.writeBoolean(winLinePotUp);
		out.writeBoolean(features);
		out.writeInt(featureIdx);
		out.writeInt(featureDirection);
		out.writeInt(featurePot);
		out.writeInt(goldFeverVal);
		out.writeInt(goldRushVal);
		out.writeInt(strikeItVal);
		out.writeInt(questionVal);
		out.writeInt(hiLoVal);
		out.writeInt(hiLoNum1);
		out.writeInt(hiLoNum2);
		out.writeBoolean(hiLoEquation);
	}

	public void readData(DataInputStream in) throws IOException {
		bank = in.readInt();
		nudges = in.readInt();
		for (int i = 0; i < stops.length; i++) {
			stops[i] = in.readInt();
			holds[i] = in.readBoolean();
		}
		holdsOffered = in.readBoolean();
		trail = in.readInt();
		trailBeforeSpin = in.readInt();
		trailHolded = in.readBoolean();
		trailLucky7 = in.readBoolean();
		goldFeverWin = in.readBoolean();
		winLinePot = in.readInt();
		winLineFruit = in.readInt();
		winLinePotUp = in.readBoolean();
		features = in.readBoolean();
		featureIdx = in.readInt();
		featureDirection = in.readInt();
		featurePot = in.readInt();
		goldFeverVal = in.readInt();
		goldRushVal = in.readInt();
		strikeItVal = in.readInt();
		questionVal = in.readInt();
		hiLoVal = in.readInt();
		hiLoNum1 = in.readInt();
		hiLoNum2 = in.readInt();
		hiLoEquation = in.readBoolean();
	}
}
