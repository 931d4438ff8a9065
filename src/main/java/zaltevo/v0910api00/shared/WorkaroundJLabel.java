package zaltevo.v0910api00.shared;

import javax.swing.JLabel;

/** A label, also used to measure texts. */
public class WorkaroundJLabel extends JLabel
{
}
