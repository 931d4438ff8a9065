package zaltevo.v0711api02.sam;

/** The spin box base of this package: the 07.10 one. */
public abstract class BaseSpinBox extends zaltevo.v0710api08.sam.BaseSpinBox
{
}
