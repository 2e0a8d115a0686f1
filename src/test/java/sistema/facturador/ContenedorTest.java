/*
 * The base of the database tests. Each test class starts one container with Main.iniciar and
 * shares it through a static field. DOCUMENTO and PARAMETRO are emptied before every test, so no
 * test sees another test's rows. sql runs raw statements beside the mappers.
 */
package sistema.facturador;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Base de las pruebas: inicia el back end como Main, con la base de datos en target/
 */
public abstract class ContenedorTest {

    protected static WeldContainer contenedor;

    @BeforeClass
    public static void iniciarContenedor() throws IOException {
        contenedor = Main.iniciar();
    }

    @AfterClass
    public static void cerrarContenedor() {
        contenedor.close();
    }

    @Before
    public void vaciarTablas() throws SQLException {
        sql("DELETE FROM DOCUMENTO");
        sql("DELETE FROM PARAMETRO");
    }

    /**
     * Runs one statement with the values as parameters; returns the first column of each row.
     */
    protected static List<String> sql(String sentencia, Object... valores) throws SQLException {
        // With autocommit on, each statement is committed before the session closes, so the
        // mappers' own sessions see it.
        try (SqlSession sesion = contenedor.select(SqlSessionFactory.class).get().openSession(true);
                PreparedStatement ps = sesion.getConnection().prepareStatement(sentencia)) {
            for (int i = 0; i < valores.length; i++) {
                // JDBC parameters are numbered from 1.
                ps.setObject(i + 1, valores[i]);
            }
            List<String> filas = new ArrayList<>();
            // execute returns true only for a result set, so INSERT and DELETE give an empty list.
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                while (rs.next()) {
                    // Only the first column is read, as text, and an SQL NULL becomes a null
                    // entry, which the assertions in BaseDatosTest rely on.
                    filas.add(rs.getString(1));
                }
            }
            return filas;
        }
    }
}
