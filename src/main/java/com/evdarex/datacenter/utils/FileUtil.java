package com.evdarex.datacenter.utils;

import java.io.IOException;

public class FileUtil
{
    /**
     * Returns true once the process starts; the chmod exit code is never checked, so a failed
     * chmod still returns true.
     */
    public static boolean chmod(int mod, String file)
    {
        // pass arguments separately so paths with spaces stay one argument
        String[] command = {"chmod", String.valueOf(mod), file};
        Runtime runtime = Runtime.getRuntime();
        try
        {
            runtime.exec(command);
            return true;
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
