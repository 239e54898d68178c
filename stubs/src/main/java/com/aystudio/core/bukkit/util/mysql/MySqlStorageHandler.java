// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.util.mysql;

import com.aystudio.core.bukkit.interfaces.CustomExecute;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * A JDBC connection to a MySQL database. It runs the given create statements at once;
 * connect(callback, sql) hands the callback a PreparedStatement for that SQL and closes it after.
 */
public class MySqlStorageHandler {
    private final JavaPlugin plugin;
    private final String url;
    private final String user;
    private final String password;
    private Connection connection;
    private boolean checkConnection;
    private String reconnectionQueryTable;

    public MySqlStorageHandler(JavaPlugin plugin, String url, String user, String password, String... createSqls) {
        this.plugin = plugin;
        this.url = url;
        this.user = user;
        this.password = password;
        try (Statement statement = getConnection().createStatement()) {
            for (String sql : createSqls) {
                statement.executeUpdate(sql);
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL: " + e.getMessage());
        }
    }

    /** Whether each connect first checks that the connection still answers, and reconnects if not. */
    public void setCheckConnection(boolean checkConnection) {
        this.checkConnection = checkConnection;
    }

    /** The table that the connection check queries. */
    public void setReconnectionQueryTable(String table) {
        this.reconnectionQueryTable = table;
    }

    public void connect(CustomExecute<Object> callback, String sql) {
        try (PreparedStatement statement = getConnection().prepareStatement(sql)) {
            callback.run(statement);
        } catch (SQLException e) {
            plugin.getLogger().severe("MySQL: " + e.getMessage());
        }
    }

    private synchronized Connection getConnection() throws SQLException {
        if (connection != null && checkConnection) {
            try (Statement statement = connection.createStatement()) {
                statement.executeQuery("SELECT 1 FROM " + reconnectionQueryTable + " LIMIT 1").close();
            } catch (SQLException e) {
                connection.close();
                connection = null;
            }
        }
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url, user, password);
        }
        return connection;
    }
}
