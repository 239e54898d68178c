/*
 * Callback that receives a JDBC connection and statement to work with.
 */
package com.elretec.pixelmonpvpplugin.data.execute;

import java.sql.Connection;
import java.sql.Statement;

@FunctionalInterface
public interface ExecuteModel {

    void run(Connection connection, Statement statement);
}
