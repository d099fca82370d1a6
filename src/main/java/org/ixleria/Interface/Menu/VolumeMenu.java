package org.ixleria.Interface.Menu;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;

import org.ixleria.Lyra;

/**
 * This slider is the control itself, and the same instance is added to both the menu and the
 * popup. A Swing component has only one parent, so whichever of getMenuVolume() or
 * getPopupVolume() adds it last holds it. The same applies to the icon panel.
 */
public class VolumeMenu extends JSlider {
	private static final long serialVersionUID = 1L;
	/**
	 * Main components: menu, popup & panel
	 */
	private JMenu menuVolume = null;
	private JPopupMenu popupVolume = null;
	private JPanel panelVolume = null;
	/**
	 * Translation
	 */
	private Map<String, String> Lang;
	/**
	 * Local objects: mouse listener
	 */
	private Interact Interface;

	/**
	 * Constructor
	 * 
	 * The slider goes from 0 to 100 (minor mark each 5, major mark each 25).
	 * The direction is vertical.
	 */
	public VolumeMenu(Map<String, String> lang) {
		// 0 is the lower bound
		// 100 is the upper bound
		super(0, 100);
		this.Lang = lang;
		
		setOrientation(VERTICAL);
		// Labels fall at 0, 25, 50, 75 and 100, with a tick every 5.
		setMajorTickSpacing(25);
		setMinorTickSpacing(5);
		setPaintTicks(true);
		setPaintLabels(true);
		setName("CONTROL.VOLUME");
	}

	public JMenu getMenuVolume() {
		if (menuVolume == null) {
			menuVolume = new JMenu();
			menuVolume.setText(Lang.get("Organizer.Menu.Options.Volume"));
			menuVolume.setName("CONTROL.VOLUME");
			menuVolume.add(this);
			menuVolume.addSeparator();
			menuVolume.add(getPanelVolume());
		}
		return menuVolume;
	}

	public JPopupMenu getPopupVolume() {
		if (popupVolume == null) {
			popupVolume = new JPopupMenu();
			popupVolume.setName("COMPT.POPUP");
			popupVolume.add(this);
			popupVolume.addSeparator();
			popupVolume.add(getPanelVolume());
			// The null check means one listener is created and registered once, on both the popup
			// and the slider.
			Interface = new Interact();
			getPopupVolume().addMouseListener(Interface);
			getSliderVolume().addMouseListener(Interface);
		}
		return popupVolume;
	}

	/**
	 * This method initializes the panel (with an HBox)
	 * Adds the volume icon between two glues
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelVolume() {
		if (panelVolume == null) {
			panelVolume = new JPanel();
			// Glue on both sides centres the icon.
			panelVolume.setLayout(new BoxLayout(panelVolume, BoxLayout.X_AXIS));
			panelVolume.setName("COMPT.PANEL");
			panelVolume.add(Box.createHorizontalGlue());
			panelVolume.add(new JLabel(new ImageIcon(Lyra.getIconByMap("Prompt-Volume"))));
			panelVolume.add(Box.createHorizontalGlue());
		}
		return panelVolume;
	}

	private JSlider getSliderVolume() {
		return this;
	}

	/**
	 * Values outside 0..100 are clamped by the slider's model.
	 */
	public void setState(int value) {
		this.setValue(value);
	}
	
	public int getState() {
		return this.getValue();
	}
	
	/**
	 * Inner class listening to mouse events and actions
	 */
	private class Interact implements MouseListener {
		public Interact() {
			super();
		}

		public void mouseExited(MouseEvent evt) {
			// Moving from the popup onto the slider also fires mouseExited. The popup stays open
			// while the pointer is still inside its screen rectangle, edges included. For example,
			// a popup at (50,50) sized 40x300 stays open for x in 50..90 and y in 50..350.
			Point start = getPopupVolume().getLocationOnScreen();
			Point end = new Point(start.x + getPopupVolume().getWidth(), start.y
				+ getPopupVolume().getHeight());
			if (evt.getXOnScreen() >= start.getX() && evt.getXOnScreen() <= end.getX()
				&& evt.getYOnScreen() >= start.getY() && evt.getYOnScreen() <= end.getY()) return;
			getPopupVolume().setVisible(false);
		}

		public void mouseClicked(MouseEvent evt) {
		}

		public void mouseEntered(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}
	}
}
