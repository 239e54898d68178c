/*
 * Stores player profiles in a MySQL table keyed by user name, each as Base64-encoded YAML text
 * beside a locked flag. Every operation passes an SQL string and a callback to the storage
 * handler, and the callback receives the prepared statement to bind and run. isLocked and get read
 * their atomic holders right after connect returns, so their results depend on the callback having
 * run by then. Reads check the in-memory PlayerData.PLAYER_DATA cache first, so a cached profile
 * takes the place of its stored row. The locked column is inverted: 0 means locked, 1 means
 * unlocked, and new rows start at 1.
 */
package com.elretec.pixelmonpvpplugin.data.execute.sub;

import com.aystudio.core.bukkit.util.mysql.MySqlStorageHandler;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;
import com.elretec.pixelmonpvpplugin.data.cache.PlayerData;
import com.elretec.pixelmonpvpplugin.data.execute.DataInterface;

import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * @Description MySQL storage implementation
 */
public class MySQLData extends DataInterface {
    /**
     * Plugin instance handed to the storage handler as its owner.
     */
    private final PixelmonPvpPlugin INSTANCE = PixelmonPvpPlugin.getInstance();
    private final MySqlStorageHandler STORAGE_HANDLER;

    public MySQLData() {
        // Run when the handler is built to create the table if it is missing; user is the primary
        // key, so each name has at most one row, and VARCHAR(30) bounds the stored names.
        String[] sqlArray = {"CREATE TABLE IF NOT EXISTS pixelmon_pvp (user VARCHAR(30) NOT NULL, data TEXT, locked INT, PRIMARY KEY ( user ))"};

        // Connection settings come from the save-option.url, save-option.user and
        // save-option.password config keys.
        this.STORAGE_HANDLER = new MySqlStorageHandler(INSTANCE,
                PixelmonPvpPlugin.getString("save-option.url"),
                PixelmonPvpPlugin.getString("save-option.user"),
                PixelmonPvpPlugin.getString("save-option.password"),
                sqlArray
        );

        STORAGE_HANDLER.setCheckConnection(true);
        STORAGE_HANDLER.setReconnectionQueryTable("pixelmon_pvp");
    }

    @Override
    public void setLocked(Player player, boolean lock) {
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        // Inverted encoding: lock true writes 0 and false writes 1, the same
                        // mapping isLocked reads back.
                        statement.setInt(1, lock ? 0 : 1);
                        statement.setString(2, player.getName());
                        // An UPDATE on a name with no row changes nothing, so the row must already
                        // exist through an earlier insert from save.
                        statement.executeUpdate();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                },
                "UPDATE pixelmon_pvp SET locked=? WHERE user=?"
        );
    }

    @Override
    public boolean isLocked(Player player) {
        // Starts false, so a missing row or a failed query reports the player as unlocked.
        AtomicReference<Boolean> result = new AtomicReference<>(false);
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        statement.setString(1, player.getName());
                        ResultSet resultSet = statement.executeQuery();
                        // At most one row matches, since user is the primary key; getInt returns 0
                        // for SQL NULL, so a NULL locked value also counts as locked.
                        while (resultSet.next()) {
                            int locked = resultSet.getInt("locked");
                            if (locked == 0) {
                                result.set(true);
                            }
                        }
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                },
                "SELECT locked FROM pixelmon_pvp WHERE user=?"
        );
        return result.get();
    }

    @Override
    public void save(PlayerData data, boolean... locked) {
        // YAML text to UTF-8 bytes to Base64, so the TEXT column holds only ASCII; get and
        // getAllPlayers reverse these steps when reading.
        byte[] text = Base64.getEncoder().encode(data.toConfiguration().saveToString().getBytes(StandardCharsets.UTF_8));
        String sql;
        Object[] params;
        // New profiles are inserted with locked 1, meaning unlocked, and any locked argument is
        // ignored on insert.
        if (data.isNewData()) {
            sql = "INSERT INTO pixelmon_pvp (user,data,locked) VALUES (?,?,1)";
            params = new Object[]{data.getName(), new String(text)};
        } else {
            // Only the first element of locked is used, e.g. save(data, true) writes locked=0;
            // with no argument the column keeps its value.
            if (locked.length > 0) {
                sql = "UPDATE pixelmon_pvp SET data=?, locked=? WHERE user=?";
                params = new Object[]{new String(text), locked[0] ? 0 : 1, data.getName()};
            } else {
                sql = "UPDATE pixelmon_pvp SET data=? WHERE user=?";
                params = new Object[]{new String(text), data.getName()};
            }

        }
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        // JDBC parameter indexes start at 1, hence i + 1; params is in the same
                        // order as the placeholders of the chosen SQL.
                        for (int i = 0; i < params.length; i++) {
                            statement.setObject(i + 1, params[i]);
                        }
                        statement.executeUpdate();
                        // The new flag is cleared only after the statement succeeds, so a failed
                        // insert is tried again as an insert on the next save.
                        data.setNew(false);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                },
                sql
        );
    }

    @Override
    public PlayerData get(String name) {
        // A cached profile is returned with no query, so the database row is read only for names
        // not yet in the cache.
        if (PlayerData.PLAYER_DATA.containsKey(name)) {
            return PlayerData.PLAYER_DATA.get(name);
        }

        AtomicReference<FileConfiguration> atomicReference = new AtomicReference<>();
        AtomicBoolean read = new AtomicBoolean();
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        statement.setString(1, name);
                        ResultSet resultSet = statement.executeQuery();
                        // At most one row matches the primary key; if none does, atomicReference
                        // stays null and the profile is treated as new.
                        while (resultSet.next()) {
                            String data = resultSet.getString("data");
                            FileConfiguration yaml = new YamlConfiguration();
                            yaml.loadFromString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                            atomicReference.set(yaml);
                        }
                        resultSet.close();
                        // Set only after the query and YAML parsing both succeed; an SQL error or
                        // malformed YAML leaves it false.
                        read.set(true);
                    } catch (SQLException | InvalidConfigurationException  e) {
                        e.printStackTrace();
                    }
                },
                "SELECT data FROM pixelmon_pvp WHERE user=?"
        );

        // A read that fails throws, so no empty profile stands in for the stored row; the join
        // task tries again.
        if (!read.get()) {
            throw new IllegalStateException("Could not read the data of " + name);
        }
        boolean newData = false;
        // No row yields an empty configuration marked as new. The next save then inserts a row
        // for it.
        if (atomicReference.get() == null) {
            newData = true;
            atomicReference.set(new YamlConfiguration());
        }

        return new PlayerData(name, atomicReference.get(), newData);
    }

    @Override
    public HashMap<String, PlayerData> getAllPlayers() {
        // Errors are only printed, so a failed query yields an empty map, or one filled only up to
        // the failing row.
        HashMap<String, PlayerData> map = new HashMap<>();

        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        ResultSet resultSet = statement.executeQuery();
                        while (resultSet.next()) {
                            String name = resultSet.getString("user");
                            // A cached profile takes the place of its stored row, so callers see
                            // the in-memory data for these players.
                            if (PlayerData.PLAYER_DATA.containsKey(name)) {
                                map.put(name, PlayerData.PLAYER_DATA.get(name));
                                continue;
                            }

                            String data = resultSet.getString("data");
                            FileConfiguration yaml = new YamlConfiguration();
                            yaml.loadFromString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
                            // Rows built here are marked as not new, so a later save updates the
                            // existing row instead of inserting one.
                            map.put(name, new PlayerData(name, yaml, false));
                        }
                        resultSet.close();
                    } catch (SQLException | InvalidConfigurationException e) {
                        e.printStackTrace();
                    }
                },
                "SELECT * FROM pixelmon_pvp"
        );

        return map;
    }

    @Override
    public void reset() {
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        // Cached players keep their row and have their data reset in memory only,
                        // with nothing saved here; every other stored player's row is deleted.
                        ResultSet resultSet = statement.executeQuery();
                        while (resultSet.next()) {
                            String name = resultSet.getString("user");
                            if (PlayerData.PLAYER_DATA.containsKey(name)) {
                                PlayerData.PLAYER_DATA.get(name).resetData();
                                continue;
                            }
                            // delete issues its own connect call while this result set is still
                            // open.
                            delete(name);
                        }
                        resultSet.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                },
                "SELECT * FROM pixelmon_pvp"
        );
    }

    @Override
    public void delete(String name) {
        // Deleting a name with no row affects nothing and raises no error.
        STORAGE_HANDLER.connect(
                object -> {
                    PreparedStatement statement = (PreparedStatement) object;
                    try {
                        statement.setString(1, name);
                        statement.executeUpdate();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                },
                "DELETE FROM pixelmon_pvp WHERE user=?"
        );
    }
}
