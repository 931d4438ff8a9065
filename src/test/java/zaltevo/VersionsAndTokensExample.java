/*
 * Prints the version and build time from the VersionStamp of six packages, then prints the kind of
 * the first token that the 09.10 api01 ScriptTokenizer returns for each word, with that kind's
 * entry in the tokenImage tables of api00 and api01.
 */
package zaltevo;

/**
 * Example: the version stamps of the six packages, and the token kind that the script tokenizer
 * gives each word (default: show storagesubsystem), with its image in both copies of the token table.
 */
public class VersionsAndTokensExample
{
    public static void main(String[] args) throws Exception
    {
        System.out.println("07.10: " + zaltevo.v0710api08.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0710api08.sam.VersionStamp.getBuildTime());
        System.out.println("07.11: " + zaltevo.v0711api02.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0711api02.sam.VersionStamp.getBuildTime());
        System.out.println("08.00: " + zaltevo.v0800api05.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0800api05.sam.VersionStamp.getBuildTime());
        System.out.println("08.20: " + zaltevo.v0820api07.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0820api07.sam.VersionStamp.getBuildTime());
        System.out.println("08.30: " + zaltevo.v0830api00.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0830api00.sam.VersionStamp.getBuildTime());
        System.out.println("08.34: " + zaltevo.v0834api00.sam.VersionStamp.getVersion() + ", built " + zaltevo.v0834api00.sam.VersionStamp.getBuildTime());
        // Any command-line arguments replace the default words.
        String[] words = args.length > 0 ? args : new String[] { "show", "storagesubsystem" };
        for (String word : words)
        {
            // A tokenizer is built from the word alone and next() is called once, so only the
            // word's first token is read.
            zaltevo.v0910api01.sam.scriptengine.Token token = new zaltevo.v0910api01.sam.scriptengine.ScriptTokenizer(word).next();
            // The kind comes from the api01 tokenizer and is used as the index into both tables.
            System.out.println(word + ": kind " + token.kind + ", image " + zaltevo.v0910api00.sam.scriptengine.ScriptParserConstants.tokenImage[token.kind]
                + " (09.10 api01: " + zaltevo.v0910api01.sam.scriptengine.ScriptParserConstants.tokenImage[token.kind] + ")");
        }
    }
}
