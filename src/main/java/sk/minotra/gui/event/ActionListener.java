/*
 * A callback that receives each ActionEvent a component raises.
 */
package sk.minotra.gui.event;

public interface ActionListener {
	public void actionPerformed(ActionEvent e);
}
