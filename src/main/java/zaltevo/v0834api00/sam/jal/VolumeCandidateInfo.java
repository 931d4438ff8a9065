package zaltevo.v0834api00.sam.jal;

import zaltevo.v0834api00.symbol.RAIDLevel;

/** A volume candidate, as the 09.10 manager has it, for one RAID level. */
public class VolumeCandidateInfo extends zaltevo.v0910api00.sam.jal.VolumeCandidateInfo
{
    private final RAIDLevel m_RaidLevel;

    /**
     * rawSize, driveCount and trayLossProtection go unchanged to the 09.10 candidate; the RAID
     * level is held here.
     */
    public VolumeCandidateInfo(RAIDLevel raidLevel, double rawSize, int driveCount, boolean trayLossProtection)
    {
        super(rawSize, driveCount, trayLossProtection);
        m_RaidLevel = raidLevel;
    }

    public RAIDLevel getRaidLevel()
    {
        return m_RaidLevel;
    }
}
