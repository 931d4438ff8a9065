package zaltevo.v0834api00.sam.util;

/** A label, as the 09.10 manager has it. */
public class WorkaroundJLabel extends zaltevo.v0910api00.shared.WorkaroundJLabel
{
}
