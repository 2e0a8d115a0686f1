/*
 * CDI producer that builds the application's single MyBatis SqlSessionFactory from the classpath
 * file cpegem-consulta-config.xml. It then registers the four annotation mapper interfaces on its
 * configuration, so @Mapper injection points such as UpdateDBDao's field can resolve them.
 */
package sistema.facturador.mybatis;

import java.io.IOException;
import java.io.InputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sistema.facturador.mybatis.mappers.DocumentoMap;
import sistema.facturador.mybatis.mappers.ErrorMap;
import sistema.facturador.mybatis.mappers.ParametroMap;
import sistema.facturador.mybatis.mappers.UpdateDBMap;

@Named
public class SqlSessionFactoryProviderImpl implements SqlSessionFactoryProvider {

    private static final Logger log = LoggerFactory.getLogger(SqlSessionFactoryProviderImpl.class);

    @Override
    @Produces
    @ApplicationScoped
    public SqlSessionFactory produceFactory() throws IOException {
        log.info("Creando sqlsession factory");

        String resource = "cpegem-consulta-config.xml";
        // Resources.getResourceAsStream throws IOException when the file is not on the classpath,
        // and produceFactory passes it on.
        InputStream inputStream = Resources.getResourceAsStream(resource);
        SqlSessionFactory sqlSessionFactory = new SqlSessionFactoryBuilder().build(inputStream);
        // Mappers are added after build, so their annotated SQL is parsed into the already built
        // configuration.
        sqlSessionFactory.getConfiguration().addMapper(DocumentoMap.class);
        sqlSessionFactory.getConfiguration().addMapper(ParametroMap.class);
        sqlSessionFactory.getConfiguration().addMapper(ErrorMap.class);
        sqlSessionFactory.getConfiguration().addMapper(UpdateDBMap.class);

        return sqlSessionFactory;
    }

}
