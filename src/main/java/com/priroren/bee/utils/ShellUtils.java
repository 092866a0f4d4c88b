/*
 * Runs shell commands by starting one "su" or "sh" process, writing each command to its standard
 * input followed by "exit", and returning the exit code wrapped in CommandResult. Every overload
 * converts its input to a String[] and delegates to the three-argument array version, and the
 * two-argument overloads default isNeedResultMsg to true. When output is requested, stdout and
 * stderr are read as UTF-8 before waiting for the exit code. The result is -1 when there are no
 * commands or when starting, writing, reading or waiting throws.
 */
package com.priroren.bee.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.List;

public class ShellUtils {

    private ShellUtils() {
        // Throwing here blocks instantiation even through reflection, since the class only offers
        // static methods.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static CommandResult execCmd(final String command, final boolean isRoot) {
        return execCmd(new String[]{command}, isRoot, true);
    }

    public static CommandResult execCmd(final List<String> commands, final boolean isRoot) {
        // A null list is passed on as a null array, which the array version answers with result -1
        // and null messages.
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, true);
    }

    public static CommandResult execCmd(final String[] commands, final boolean isRoot) {
        return execCmd(commands, isRoot, true);
    }

    public static CommandResult execCmd(final String command, final boolean isRoot, final boolean isNeedResultMsg) {
        return execCmd(new String[]{command}, isRoot, isNeedResultMsg);
    }

    public static CommandResult execCmd(final List<String> commands, final boolean isRoot, final boolean isNeedResultMsg) {
        return execCmd(commands == null ? null : commands.toArray(new String[]{}), isRoot, isNeedResultMsg);
    }

    public static CommandResult execCmd(final String[] commands, final boolean isRoot, final boolean isNeedResultMsg) {
        // Stays -1 if anything throws before waitFor returns, so callers can't tell a failed
        // launch from a command that exited with -1.
        int result = -1;
        if (commands == null || commands.length == 0) {
            return new CommandResult(result, null, null);
        }
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = null;
        StringBuilder errorMsg = null;
        DataOutputStream os = null;
        try {
            // All commands run in this single shell, so a cd or variable set by one command is
            // seen by the next; without a su binary, exec throws IOException, which is caught
            // below.
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped, so {"ls", null} runs only "ls".
                if (command == null) continue;
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // "exit" makes the shell terminate once the commands finish, which closes its output
            // streams and lets readLine reach end of stream.
            os.writeBytes("exit\n");
            os.flush();
            // The output is read before waitFor: a child whose output fills the pipe waits for it
            // to be read, so waitFor would never return.
            if (isNeedResultMsg) {
                successMsg = new StringBuilder();
                errorMsg = new StringBuilder();
                successResult = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
                errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream(), "UTF-8"));
                // Stdout is read to its end before stderr, and lines are joined without
                // separators, so the output "a\nb" becomes "ab".
                String s;
                while ((s = successResult.readLine()) != null) successMsg.append(s);
                while ((s = errorResult.readLine()) != null) errorMsg.append(s);
            }
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams are closed before destroy so the process's pipes are released on both the
            // success and the exception path.
            CloseUtils.closeIO(os, successResult, errorResult);
            if (process != null) {
                process.destroy();
            }
        }
        // Both messages are null when isNeedResultMsg is false, and also when an exception happens
        // before the builders are created.
        return new CommandResult(result, successMsg == null ? null : successMsg.toString(), errorMsg == null ? null : errorMsg.toString());
    }

    /**
     * Plain holder with public mutable fields: the exit code, or -1, and the collected stdout and
     * stderr text.
     */
    public static class CommandResult {

        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(final int result, final String successMsg, final String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
