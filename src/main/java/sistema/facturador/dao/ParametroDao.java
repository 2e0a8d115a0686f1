/*
 * A thin bean that passes a Parametro filter to the injected ParametroMap mapper and returns the
 * matching rows unchanged.
 */
package sistema.facturador.dao;

import java.util.List;

import javax.annotation.ManagedBean;
import javax.inject.Inject;

import org.mybatis.cdi.Mapper;

import sistema.facturador.mybatis.mappers.ParametroMap;
import sistema.facturador.persistence.Parametro;

/**
 * Consulta los parametros del sistema
 *
 *
 */
@ManagedBean
public class ParametroDao {

    @Inject
    @Mapper
    ParametroMap parametroMap;

    /**
     * Returns the PARAMETRO rows with the ID_PARA and COD_PARA of the given bean.
     */
    public List<Parametro> consultarParametroById(Parametro parametro) {
        // The query reads only id_para and cod_para; a null in either matches no row, because SQL
        // = with NULL is never true.
        return this.parametroMap.consultarParametroById(parametro);
    }
}
