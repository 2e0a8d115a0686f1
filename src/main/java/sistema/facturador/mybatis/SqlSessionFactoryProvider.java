/*
 * A contract for building the MyBatis SqlSessionFactory, whose configuration reading may throw
 * IOException.
 */
package sistema.facturador.mybatis;

import java.io.IOException;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * Proveedor de la fabrica de sesiones de MyBatis
 */
public interface SqlSessionFactoryProvider {

    SqlSessionFactory produceFactory() throws IOException;
}
