/*
 * A vertical slider from 0 to 15 that can show itself inside a menu or a popup menu. Each
 * container is built lazily on first request and holds this slider, a separator and a panel with a
 * centred icon. Both containers get the same slider and panel instances, and a Swing component
 * sits in only one parent at a time. Only the popup path attaches the mouse listener, which hides
 * the popup once the pointer leaves its screen rectangle. setState and getState read and write the
 * slider value directly.
 */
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

public class CrossfadeMenu extends JSlider {
	private static final long serialVersionUID = 1L;
	/**
	 * Main components: menu, popup & panel
	 */
	private JMenu menuCrossfade = null;
	private JPopupMenu popupCrossfade = null;
	private JPanel panelCrossfade = null;
	/**
	 * Translations
	 */
	private Map<String, String> Lang;
	/**
	 * Local objects: mouse listener
	 */
	private Interact Interface = null;

	/**
	 * Constructor
	 * 
	 * The slider goes down to 0 (from this beginning point mark each 1)
	 * until 15 (for each 5), the direction is vertical.
	 */
	public CrossfadeMenu(Map<String, String> lang) {
		// 0 is the lower bound
		// 15 is the upper bound
		super(0, 15);
		this.Lang = lang;
		
		// The (min, max) constructor leaves the slider horizontal, so the orientation has to be
		// changed after the super call.
		setOrientation(VERTICAL);
		// With the range 0..15 this gives labelled major ticks at 0, 5, 10 and 15, because
		// painting labels without a label table builds them from the major spacing, plus a minor
		// tick at every integer.
		setMajorTickSpacing(5);
		setMinorTickSpacing(1);
		setPaintTicks(true);
		setPaintLabels(true);
		setName("CONTROL.CROSSFADE");
	}

	public JMenu getMenuCrossfade() {
		if (menuCrossfade == null) {
			menuCrossfade = new JMenu();
			menuCrossfade.setText(Lang.get("Organizer.Menu.Options.Crossfade"));
			menuCrossfade.add(this);
			menuCrossfade.addSeparator();
			menuCrossfade.add(getPanelCrossfade());
		}
		return menuCrossfade;
	}

	public JPopupMenu getPopupCrossfade() {
		if (popupCrossfade == null) {
			popupCrossfade = new JPopupMenu();
			popupCrossfade.setName("CONTROL.CROSSFADE");
			popupCrossfade.add(this);
			popupCrossfade.addSeparator();
			popupCrossfade.add(getPanelCrossfade());
			// The listener is created only here, so the menu returned by getMenuCrossfade never
			// hides itself on exit.
			Interface = new Interact();
			// The field is already assigned above, so this call returns it instead of recursing
			// into the build again.
			getPopupCrossfade().addMouseListener(Interface);
			getSliderCrossfade().addMouseListener(Interface);
		}
		return popupCrossfade;
	}

	/**
	 * This method initializes the panel
	 * @return javax.swing.JPanel
	 */
	private JPanel getPanelCrossfade() {
		if (panelCrossfade == null) {
			panelCrossfade = new JPanel();
			panelCrossfade.setLayout(new BoxLayout(panelCrossfade, BoxLayout.X_AXIS));
			panelCrossfade.add(Box.createHorizontalGlue());
			panelCrossfade.add(new JLabel(new ImageIcon(Lyra.getIconByMap("Prompt-Crossfade"))));
			panelCrossfade.add(Box.createHorizontalGlue());
		}
		return panelCrossfade;
	}

	private JSlider getSliderCrossfade() {
		return this;
	}

	/**
	 * The slider model clamps the value into range, so setState(20) leaves the slider at 15.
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
			// mouseExited also fires when the pointer moves from the popup onto the slider inside
			// it, so the popup hides only when the pointer is really outside its bounds, edges
			// included. For example, a popup at (100,200) sized 40x180 ends at (140,380): an exit
			// at (120,250) keeps it open, and one at (150,250) hides it.
			Point start = getPopupCrossfade().getLocationOnScreen();
			Point end = new Point(start.x + getPopupCrossfade().getWidth(), start.y
				+ getPopupCrossfade().getHeight());
			if (evt.getXOnScreen() >= start.getX() && evt.getXOnScreen() <= end.getX()
				&& evt.getYOnScreen() >= start.getY() && evt.getYOnScreen() <= end.getY()) return;
			getPopupCrossfade().setVisible(false);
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
