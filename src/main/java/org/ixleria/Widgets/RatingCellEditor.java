/*
 * A table cell editor that shows a rating as a "none" icon followed by five star labels. When
 * editing starts, the cell value is stored as a string and the stars are drawn to match it.
 * Hovering over a label redraws the stars up to that label's number. Clicking a label stores its
 * name as the new value and ends the edit, after which the table reads that string back through
 * getCellEditorValue. The panel, the labels and the single shared listener are built once and
 * reused for every edit.
 */
package org.ixleria.Widgets;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import org.ixleria.Interface.Constants;
import org.ixleria.Lyra;

public class RatingCellEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = 1L;
	/**
	 * Rating images
	 */
	private ImageIcon iconFull = new ImageIcon(Lyra.getIconByMap("Rating-Full"));
	private ImageIcon iconEmpty = new ImageIcon(Lyra.getIconByMap("Rating-Empty"));
	/**
	 * This icon goes on the leftmost label, whose name "0" clears the rating when it is clicked.
	 */
	private ImageIcon iconZero = new ImageIcon(Lyra.getIconByMap("Rating-None"));
	/**
	 * Components of interface
	 */
	private JPanel panelRating;
	private JLabel labelZero;
	private JLabel labelFirst;
	private JLabel labelSecond;
	private JLabel labelThird;
	private JLabel labelFourth;
	private JLabel labelFifth;

	/**
	 * Holds the value as text: the cell's own value when editing starts, then the name of a
	 * clicked label.
	 */
	private String myValue;
	/**
	 * One listener serves all six labels and tells them apart only by their component names.
	 */
	private Interact Interface = new Interact();

	/**
	 * Returns a String rather than a number, so clicking the third star gives "3".
	 */
	public Object getCellEditorValue() {
		return myValue;
	}

	/**
	 * Initializes the GUI when the edit starts, showing the current rating in the panel.
	 * See updateRating() for how the stars are set.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
		int row, int column) {
		// A null value becomes "0". Text that is not a number makes parseInt throw.
		myValue = ((value == null) ? "0" : value.toString());
		int actual = 0;
		if (value != null) {
			actual = Integer.parseInt(value.toString());
			// A value above the maximum shows no stars, but myValue keeps the original text until
			// a label is clicked. A negative value also shows all stars empty.
			if (actual > Constants.getMaxRating()) actual = 0;
		}
		// The label getters create the labels lazily, so this call builds them even before the
		// panel exists.
		updateRating(actual);
		return getPanelRating();
	}

	/**
	 * Updates the status of stars (full or empty) for the given rating
	 */
	private void updateRating(int rating) {
		// Update the rate using parameter:
		// - from 1 to rate, set image as full star
		// - else, image as empty star
		ImageIcon[] state = new ImageIcon[Constants.getMaxRating() + 1];
		// Index 0 stays null and unused. For example, a rating of 3 gives full stars at 1 to 3 and
		// empty stars at 4 and 5.
		for (int count = 1; count <= Constants.getMaxRating(); count++)
			state[count] = ((count <= rating) ? iconFull : iconEmpty);
		// Only five labels exist, so the maximum rating must be at least 5 for indexes 1 to 5 to
		// exist in the array. Any entries beyond index 5 are ignored.
		getLabelFirst().setIcon(state[1]);
		getLabelSecond().setIcon(state[2]);
		getLabelThird().setIcon(state[3]);
		getLabelFourth().setIcon(state[4]);
		getLabelFifth().setIcon(state[5]);
	}

	/**
	 * GUI for Panel, labels and labels containing icons
	 */
	private JPanel getPanelRating() {
		if (panelRating == null) {
			panelRating = new JPanel();
			panelRating.setLayout(new BoxLayout(panelRating, BoxLayout.X_AXIS));
			panelRating.add(getLabelZero(), null);
			panelRating.add(getLabelFirst(), null);
			panelRating.add(getLabelSecond(), null);
			panelRating.add(getLabelThird(), null);
			panelRating.add(getLabelFourth(), null);
			panelRating.add(getLabelFifth(), null);
			// The trailing glue keeps the icons packed at the left edge of the cell.
			panelRating.add(Box.createHorizontalGlue());
		}
		return panelRating;
	}

	private JLabel getLabelZero() {
		if (labelZero == null) {
			labelZero = new JLabel(iconZero);
			// Each name is the rating value that the listener parses on hover and returns on
			// click.
			labelZero.setName("0");
			labelZero.addMouseListener(Interface);
		}
		return labelZero;
	}

	private JLabel getLabelFirst() {
		if (labelFirst == null) {
			labelFirst = new JLabel(iconEmpty);
			labelFirst.setName("1");
			labelFirst.addMouseListener(Interface);
		}
		return labelFirst;
	}

	private JLabel getLabelSecond() {
		if (labelSecond == null) {
			labelSecond = new JLabel(iconEmpty);
			labelSecond.setName("2");
			labelSecond.addMouseListener(Interface);
		}
		return labelSecond;
	}

	private JLabel getLabelThird() {
		if (labelThird == null) {
			labelThird = new JLabel(iconEmpty);
			labelThird.setName("3");
			labelThird.addMouseListener(Interface);
		}
		return labelThird;
	}

	private JLabel getLabelFourth() {
		if (labelFourth == null) {
			labelFourth = new JLabel(iconEmpty);
			labelFourth.setName("4");
			labelFourth.addMouseListener(Interface);
		}
		return labelFourth;
	}

	private JLabel getLabelFifth() {
		if (labelFifth == null) {
			labelFifth = new JLabel(iconEmpty);
			labelFifth.setName("5");
			labelFifth.addMouseListener(Interface);
		}
		return labelFifth;
	}

	/**
	 * Inner class for tracking mouse events on the edited cell
	 */
	private class Interact implements MouseListener {

		public void mouseClicked(MouseEvent evt) {
			if (evt.getSource() instanceof JLabel) {
				JLabel source = (JLabel) evt.getSource();
				if (source.getName() != null) myValue = source.getName();
				// stopCellEditing notifies the table, which then reads myValue through
				// getCellEditorValue.
				stopCellEditing();
			}
		}

		public void mouseEntered(MouseEvent evt) {
			if (evt.getSource() instanceof JLabel) {
				JLabel source = (JLabel) evt.getSource();
				// Nothing restores the stars on exit, so the preview stays until another label is
				// entered or the edit ends. Entering the "0" label empties every star.
				updateRating(Integer.parseInt(source.getName()));
			}
		}

		public void mouseExited(MouseEvent evt) {
		}

		public void mousePressed(MouseEvent evt) {
		}

		public void mouseReleased(MouseEvent evt) {
		}
	}
}
