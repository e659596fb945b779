package unnamed;

/**
 * Element types of a piping/plant hierarchy file. {@link #NULL} stands for an
 * unknown keyword.
 */
public enum ComponentType {
    NULL,
    BEGIN,
    FINISH,
    END,
    SITE,
    ZONE,
    BRANCH,
    ATTACHMENT,
    ARCHIV,
    BEND,
    BOX,
    CAP,
    CBOX,
    CTOR,
    CYLINDER,
    DAMPER,
    ELBOW,
    EQUIPMENT,
    FBLI,
    FILTER,
    FLANGE,
    FRMWORK,
    FTUBE,
    GASKET,
    GENPRI,
    GENSEC,
    HACC,
    HVAC,
    INSTRUMENT,
    NBOX,
    NCYLINDER,
    NOZZLE,
    OLET,
    PCOMPONENT,
    PIPE,
    POINSP,
    REDUCER,
    SILENCER,
    SPINE,
    STRUCTURE,
    SUBEQUIPMENT,
    TEE,
    TUBING,
    VALVE,
    WELD;

    /**
     * Whether a type keyword read from an item names this type.
     */
    public boolean accepts(String type) {
        // Case and surrounding white space are ignored, so " bend " is accepted by BEND. Null
        // never matches any constant, not even NULL.
        return type != null && name().equalsIgnoreCase(type.trim());
    }
}
