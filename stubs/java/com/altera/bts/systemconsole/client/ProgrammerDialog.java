/*
 * Stand-in for the JTAG host's client library: the programmer dialog. "Programming" loads the
 * given file, a board file, onto the stand-in board.
 */
package com.altera.bts.systemconsole.client;

import java.awt.BorderLayout;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

public class ProgrammerDialog extends JDialog {

    private boolean programResult;

    public ProgrammerDialog(JFrame parent, boolean modal, ClientApp clientApp, int cableIndex,
            ArrayList<Integer> devices, String file, ProgrammerCallback callback, int estimateSeconds, boolean auto) {
        super(parent, "Programmer", modal);
        try {
            clientApp.board.load(file);
            programResult = true;
        } catch (IOException | RuntimeException ex) {
            programResult = false;
        }
        JLabel status = new JLabel((programResult ? "Programming succeeded: " : "Programming failed: ") + file);
        status.setName("status");
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> dispose());
        add(status, BorderLayout.CENTER);
        add(ok, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
        callback.programmingFinished(programResult);
        if (auto) {
            Timer close = new Timer(500, e -> dispose());
            close.setRepeats(false);
            close.start();
        }
        setVisible(true);
    }

    public boolean getProgramResult() {
        return programResult;
    }
}
