/*
 * Opens one JDBC connection to a MySQL database when constructed, then runs raw SQL text through
 * it: update for statements that change data, query for those that return rows. SQL errors are
 * logged at SEVERE under the OnTime logger and are not thrown.
 */
package de.garnevex.ontime.sql;

import de.garnevex.ontime.OnTime;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MySQL {

    private Connection connection;

    public MySQL(String host, String db, String user, String password) {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + host + "/" + db, user, password);
        } catch (SQLException ex) {
            Logger.getLogger(OnTime.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void update(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        } catch (SQLException ex) {
            Logger.getLogger(OnTime.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public ResultSet query(String sql) {
        try {
            return connection.createStatement().executeQuery(sql);
        } catch (SQLException ex) {
            Logger.getLogger(OnTime.class.getName()).log(Level.SEVERE, null, ex);
            // On any SQL error the caller gets null and must check for it before reading rows.
            return null;
        }
    }
}
