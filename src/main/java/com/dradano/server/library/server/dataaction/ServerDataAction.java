/*
 * Contract for a data action: it adds its inputs to a form, says whether this build offers it,
 * runs with the collected parameters, and names the server state it needs.
 */
package com.dradano.server.library.server.dataaction;

import androidx.annotation.IntDef;

import com.dradano.server.library.form.Form;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ServerDataAction {
    void setup(Form form);
    boolean availableInCurrentBuild();
    void execute(ServerDataActionParameters parameters) throws Exception;
    int getRequiredServerState();

    int SERVER_STATE_ANY = 0;
    int SERVER_STATE_ON = 1;
    int SERVER_STATE_OFF = 2;

    /**
     * Lint annotation that limits int values to the three states above; kept only in source.
     */
    @IntDef({SERVER_STATE_ANY, SERVER_STATE_ON, SERVER_STATE_OFF})
    @Retention(RetentionPolicy.SOURCE)
    @interface ServerState {
    }

}
