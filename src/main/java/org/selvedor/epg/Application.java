/*
 * Runs the picocli command with the process arguments, then exits the JVM with the integer status
 * the command returned.
 */
package org.selvedor.epg;

import org.springframework.boot.autoconfigure.SpringBootApplication;

import picocli.CommandLine;

@SpringBootApplication
public class Application {

    public static void main(String[] args) {
        int exitCode = new CommandLine(new ParseTreeCommand()).execute(args);
        System.exit(exitCode);
    }
}
