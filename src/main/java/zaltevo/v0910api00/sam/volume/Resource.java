package zaltevo.v0910api00.sam.volume;

/** The array manager's texts for the volume panels: the same bundle as the configuration dialogs. */
public class Resource extends zaltevo.v0910api00.sam.configuration.Resource
{
}
