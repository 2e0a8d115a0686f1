package sistema.facturador.dao;

import javax.annotation.ManagedBean;
import javax.inject.Inject;

import org.mybatis.cdi.Mapper;

import sistema.facturador.mybatis.mappers.UpdateDBMap;

/**
 * Aplica cambios de estructura y datos sobre la base de datos
 *
 *
 */
@ManagedBean
public class UpdateDBDao {

    @Inject
    @Mapper
    UpdateDBMap updateDBMap;

    /**
     * Runs only the operation whose name matches exactly; any other string does nothing. ALTER
     * errors are swallowed so a repeated run does not fail, but the ticket backfill is not wrapped
     * and its exceptions reach the caller.
     */
    public void aplicarCambiosDB(String operacion) {
        if ("alterTableDocumentoVerion21".equals(operacion)) {
            try {
                this.updateDBMap.alterTableDocumentoVerion21();
            } catch (Exception e) {
                // Se ignora el error, por ejemplo si la columna ya existe
            }
        }
        // The backfill depends on NUM_TICKET existing, so "alterTableDocumentoVerion21" must have
        // run first.
        if ("updateTableDocumentoNumTicket21".equals(operacion)) {
            this.updateDBMap.updateTableDocumentoNumTicket21();
        }
    }
}
