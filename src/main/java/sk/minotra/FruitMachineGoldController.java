/*
 * Picks the art folder from the screen width, then moves between a list menu and the game dialog
 * on the canvas. New game or Continue adds the dialog as a modal. The game reports back through
 * the GameListener methods, each of which removes the dialog and rebuilds the menu, with an alert
 * after game over or completion. dialogGame is set exactly while a game is on screen.
 */
package sk.minotra;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import sk.minotra.fx.SoundManager;
import sk.minotra.gui.ICanvas;
import sk.minotra.gui.IDialog;

/**
 * The MIDlet: it picks the art for the screen, shows the menu and runs the game on the canvas.
 */
public class FruitMachineGoldController extends MIDlet implements
		GameListener, CommandListener {
	/** The art folder for the screen width: /480, /360 or /240. */
	public static String dirPrefix = "/240";

	private static final String MENU_NEW_GAME = "New game";
	private static final String MENU_CONTINUE = "Continue";
	private static final String MENU_EXIT = "Exit";

	private Display display;
	private ICanvas canvas;
	private GameController gameController;
	private IDialog dialogGame;
	private List menu;

	protected void startApp() {
		// startApp runs again when the MIDlet resumes from pause; the null check keeps the running
		// game and screen instead of building new ones.
		if (gameController == null) {
			display = Display.getDisplay(this);
			canvas = new ICanvas();
			// Must follow the ICanvas constructor, which sets SCREEN_WIDTH; a width of 400 gives
			// "/360" and 320 gives "/240".
			dirPrefix = ICanvas.SCREEN_WIDTH >= 480 ? "/480"
					: ICanvas.SCREEN_WIDTH >= 360 ? "/360" : "/240";
			gameController = new GameController(this, canvas, this);
			gameController.setSoundManager(new SoundManager());
			showMenu(null);
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		if (dialogGame != null) {
			gameController.gameQuit();
		}
	}

	/**
	 * Shows the menu, after the alert when there is one. Continue is listed only while a saved
	 * game can continue.
	 */
	private void showMenu(Alert alert) {
		menu = new List("Fruit Machine", List.IMPLICIT);
		menu.append(MENU_NEW_GAME, null);
		// The menu is rebuilt on every call, so Continue follows canGameContinue at that moment.
		if (gameController.canGameContinue()) {
			menu.append(MENU_CONTINUE, null);
		}
		menu.append(MENU_EXIT, null);
		menu.setCommandListener(this);
		if (alert == null) {
			display.setCurrent(menu);
		} else {
			display.setCurrent(alert, menu);
		}
	}

	public void commandAction(Command command, Displayable displayable) {
		// The list is IMPLICIT, so selecting an item fires its select command; the choice is read
		// from the selected string, not from the command.
		String item = menu.getString(menu.getSelectedIndex());
		if (item.equals(MENU_NEW_GAME)) {
			// The trail display state is static, so it is cleared here before the new game starts.
			TrailDisplay.reset();
			gameController.gameNew();
			showGame();
		} else if (item.equals(MENU_CONTINUE)) {
			gameController.gameContinue();
			showGame();
		} else {
			// notifyDestroyed does not call destroyApp, so it is called first to quit a running
			// game.
			destroyApp(true);
			notifyDestroyed();
		}
	}

	private void showGame() {
		dialogGame = gameController.createDialogGame();
		canvas.addModal(dialogGame);
		display.setCurrent(canvas);
	}

	private void closeGame() {
		GameController.freeImages();
		canvas.removeModal(dialogGame);
		// With the field cleared, destroyApp has no game left to quit.
		dialogGame = null;
	}

	public void gameMenu() {
		// Only this return path quits the game before closing it; game over and completion close
		// it directly.
		gameController.gameQuit();
		closeGame();
		showMenu(null);
	}

	public void gameOver() {
		closeGame();
		showMenu(new Alert(null, gameController
				.getString(GameController.STRING_GAME_OVER_TEXT), null,
				AlertType.INFO));
	}

	public void gameCompleted() {
		closeGame();
		showMenu(new Alert(null, gameController
				.getString(GameController.STRING_GAME_COMPLETED_TEXT), null,
				AlertType.INFO));
	}
}
