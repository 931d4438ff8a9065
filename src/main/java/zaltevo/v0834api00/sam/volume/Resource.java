package zaltevo.v0834api00.sam.volume;

/** The texts of the drive selection table: the 09.10 manager's bundle. */
class Resource extends zaltevo.v0910api00.sam.configuration.Resource
{
}
