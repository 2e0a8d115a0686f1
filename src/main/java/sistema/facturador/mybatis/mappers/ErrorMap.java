package sistema.facturador.mybatis.mappers;

/**
 * Mapper de errores; se registra en SqlSessionFactoryProviderImpl y aun no tiene consultas.
 */
public interface ErrorMap {
}
