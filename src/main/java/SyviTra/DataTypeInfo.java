package SyviTra;

/**
 * Subclasses supply the per-type default precision and scale through the abstract methods; this
 * base class adds the clamping to configured limits, the one-entry caching per type and the
 * validation of partial requests.
 */
public abstract class DataTypeInfo extends TypeInfoProvider
{
    /**
     * Per-type descriptors with two roles. On the null-settings instance, the constructor sets
     * each one and other instances read it through DataTypeInfo.instance. On a settings-based
     * instance, each stays null until the first explicit request for its type, and that request's
     * values become the cached object for equal later requests.
     */
    private TypeInfo tinyIntType;
    private TypeInfo smallIntType;
    private TypeInfo integerType;
    private TypeInfo vendorSmallIntType;
    private TypeInfo vendorIntType;
    private TypeInfo bigIntType;
    private TypeInfo floatType;
    private TypeInfo doubleType;
    private TypeInfo decimalType;
    private TypeInfo numericType;
    private TypeInfo dateType;
    private TypeInfo timeType;
    private TypeInfo timestampType;
    private TypeInfo charType;
    private TypeInfo varcharType;
    /**
     * The short char and varchar descriptors serve is00 requests; their default column size of 255
     * equals getKeyColumnSize's fallback, which lets the shared objects be returned instead of new
     * ones when no key limit is configured.
     */
    private TypeInfo shortCharType;
    private TypeInfo shortVarcharType;
    private TypeInfo binaryType;
    private TypeInfo booleanType;
    private TypeInfo vendorBigIntType;
    private TypeInfo vendorUuidType;
    /**
     * Set by the constructor when "ignoretypes" names UUID or uniqueidentifier; it is read only in
     * the 66647 case of getTypeInfo, so getTypeInfoWithDefaults, which has no such case, is not
     * affected by it.
     */
    private boolean uuidIgnored = false;
    // The client the types are described for ("odbc" when native data types are reported).
    protected String clientType;

    // Shared instance holding the default type descriptors.
    public static DataTypeInfo instance;

    /**
     * Limits and defaults from the session, where -1 means "not set" or "no limit". They are
     * assigned only in the settings branch of the constructor, so on an instance built with null
     * settings they all stay at Java's default of 0.
     */
    protected int defaultColumnSize;
    /**
     * A configured maximum of 0 is stored as -1, so 0 and "unset" both mean no cap on char and
     * varchar sizes.
     */
    protected int maxColumnSize;
    protected int defaultBinarySize;
    protected int maxBinarySize;
    protected int booleanColumnSize;
    protected int dateTimeColumnSize;
    protected int dateColumnSize;
    protected int timeColumnSize;
    protected int defaultDecimalPrecision;
    protected int defaultDecimalScale;
    /**
     * Floor for the decimal and numeric scale when the precision is cut to maxPrecision; 6 is
     * passed as the parser fallback.
     */
    protected int minimumDecimalScale;
    protected int defaultDecimalDisplaySize;
    /**
     * Caps the precision of float, double, numeric and decimal results, and is also the scale cap
     * getMaxScale reports for decimal; 38 is passed as the parser fallback.
     */
    protected int maxPrecision;
    /**
     * Caps char and varchar sizes for is00 requests through getKeyColumnSize, and is also the size
     * used for an is00 request when no default column size is configured.
     */
    protected int maxKeyColumnSize;
    /**
     * When above -1, a timestamp request with no column size and no scale gets this scale instead
     * of the shared default's scale.
     */
    protected int defaultTimestampScale;

    // With null settings the default type descriptors are built instead of reading limits.
    protected DataTypeInfo(final ProviderSession settings) {
        // Settings branch: only limits are read here. The descriptor fields stay null and are
        // created lazily by the lookup methods.
        if (settings != null) {
            this.maxColumnSize = this.getIntProperty(settings, "MaximumColumnSize");
            // Converting 0 to -1 lets every later test of the form maxColumnSize != -1 treat a
            // zero setting as no limit.
            if (this.maxColumnSize == 0) {
                this.maxColumnSize = -1;
            }
            this.defaultColumnSize = this.getIntProperty(settings, "defaultcolumnsize");
            // The default column size never exceeds a set maximum; for example a default of 4000
            // with a maximum of 1000 is stored as 1000, while with a maximum of -1 the default is
            // kept.
            if (this.maxColumnSize != -1 && this.maxColumnSize < this.defaultColumnSize) {
                this.defaultColumnSize = this.maxColumnSize;
            }
            // Binary sizes get the same clamp, but a maximum of 0 is not turned into -1 here, so
            // it acts as a real cap: a default binary size of 100 with a maximum of 0 is stored as
            // 0.
            this.maxBinarySize = this.getIntProperty(settings, "maxbinarysize");
            this.defaultBinarySize = this.getIntProperty(settings, "defaultbinarysize");
            if (this.maxBinarySize != -1 && this.maxBinarySize < this.defaultBinarySize) {
                this.defaultBinarySize = this.maxBinarySize;
            }
            this.defaultDecimalPrecision = this.getIntProperty(settings, "defaultdecimalprecision");
            this.defaultDecimalScale = this.getIntProperty(settings, "defaultdecimalscale");
            // The three-argument getIntProperty passes its third argument to the parser as the
            // fallback; an exception while parsing still gives -1.
            this.minimumDecimalScale = this.getIntProperty(settings, "minimumdecimalscale", 6);
            this.defaultDecimalDisplaySize = this.getIntProperty(settings, "defaultdecimaldisplaysize");
            this.maxPrecision = this.getIntProperty(settings, "maxprecision", 38);
            this.defaultTimestampScale = this.getIntProperty(settings, "defaulttimestampscale");
            this.dateTimeColumnSize = this.getIntProperty(settings, "datetimecolumnsize");
            this.dateColumnSize = this.getIntProperty(settings, "datecolumnsize");
            this.timeColumnSize = this.getIntProperty(settings, "timecolumnsize");
            this.booleanColumnSize = this.getIntProperty(settings, "booleancolumnsize");
            this.maxKeyColumnSize = this.getIntProperty(settings, "MaxKeyColumnSize");
            // When the property yields -1, the limit is taken from the session's MaxKeyColumnSize
            // quote key, again with -1 as the fallback.
            if (this.maxKeyColumnSize == -1) {
                this.maxKeyColumnSize = settings.getInt(QuoteKey.MaxKeyColumnSize, -1);
            }

            // The setting is a comma-separated list. A case-insensitive match of UUID or
            // uniqueidentifier anywhere in it sets uuidIgnored, and the loop stops at the first
            // match; other names in the list have no effect in this class.
            final String ignoreTypes = settings.getProperty("ignoretypes");
            if (!StringUtils.isEmpty(ignoreTypes)) {
                final String[] types = StringUtils.split(ignoreTypes, ',');
                for (int i = 0; i < types.length; ++i) {
                    if (StringUtils.equalsIgnoreCase(types[i], "UUID") || StringUtils.equalsIgnoreCase(types[i], "uniqueidentifier")) {
                        this.uuidIgnored = true;
                        break;
                    }
                }
            }
        }
        else {
            // Null-settings branch that builds the default descriptors. getDefaultPrecision and
            // getDefaultScale are abstract, so these calls run the subclass overrides before the
            // subclass's own field initialisers and constructor body, and those overrides must not
            // rely on subclass state.
            this.tinyIntType = new TypeInfo(-6, 1, this.getDefaultPrecision(-6), 0);
            this.smallIntType = new TypeInfo(5, 2, this.getDefaultPrecision(5), 0);
            this.integerType = new TypeInfo(4, 4, this.getDefaultPrecision(4), 0);
            this.bigIntType = new TypeInfo(-5, 8, this.getDefaultPrecision(-5), 0);
            this.floatType = new TypeInfo(6, 4, this.getDefaultPrecision(6), 0);
            this.doubleType = new TypeInfo(8, 8, this.getDefaultPrecision(8), 0);
            // Decimal and numeric defaults use column size 17 and take both precision and scale
            // from the subclass; every fixed size in this branch equals the value
            // getDefaultColumnSize returns for the same code.
            this.decimalType = new TypeInfo(3, 17, this.getDefaultPrecision(3), this.getDefaultScale(3));
            this.numericType = new TypeInfo(2, 17, this.getDefaultPrecision(2), this.getDefaultScale(2));
            this.booleanType = new TypeInfo(16, 1, this.getDefaultPrecision(16), 0);
            // Time and timestamp take only a scale from the subclass, and date has neither
            // precision nor scale, matching the fields the date and time cases compare.
            this.timeType = new TypeInfo(92, 5, 0, this.getDefaultScale(92));
            this.dateType = new TypeInfo(91, 3, 0, 0);
            this.timestampType = new TypeInfo(93, 8, 0, this.getDefaultScale(93));
            // Char and varchar default to 2000; their short forms, returned for is00 requests,
            // default to 255.
            this.varcharType = new TypeInfo(12, 2000, 0, 0);
            this.charType = new TypeInfo(1, 2000, 0, 0);
            this.shortVarcharType = new TypeInfo(12, 255, 0, 0);
            this.shortCharType = new TypeInfo(1, 255, 0, 0);
            this.binaryType = new TypeInfo(-2, 2000, 0, 0);
            // The vendor codes 5000 to 5003 follow the integer pattern: a fixed column size, the
            // subclass precision and scale 0.
            this.vendorSmallIntType = new TypeInfo(5000, 2, this.getDefaultPrecision(5000), 0);
            this.vendorIntType = new TypeInfo(5001, 4, this.getDefaultPrecision(5001), 0);
            this.vendorBigIntType = new TypeInfo(5002, 8, this.getDefaultPrecision(5002), 0);
            this.vendorUuidType = new TypeInfo(5003, 17, this.getDefaultPrecision(5003), 0);
        }
    }

    /**
     * Forwards with is00 set to false.
     */
    @Override
    public TypeInfo getTypeInfo(final int sqlType, final Object columnSize, final Object decimalDigit, final Object scale) throws Exception {
        return this.getTypeInfo(sqlType, columnSize, decimalDigit, scale, false);
    }

    /**
     * Converts each Object with toInt before the int overload does the work, so null becomes -1
     * and an unsupported class raises an error before any lookup.
     */
    @Override
    public TypeInfo getTypeInfo(final int sqlType, final Object columnSize, final Object decimalDigit, final Object scale, final boolean is00) throws Exception {
        return this.getTypeInfo(sqlType, toInt(columnSize), toInt(decimalDigit), toInt(scale), is00);
    }

    /**
     * Forwards with is00 set to false.
     */
    @Override
    public TypeInfo getTypeInfo(final int sqlType, final int columnSize, final int decimalDigit, final int scale) throws Exception {
        return this.getTypeInfo(sqlType, columnSize, decimalDigit, scale, false);
    }

    /**
     * Core lookup. A request that leaves a type's sizing values at -1 gets the shared default from
     * DataTypeInfo.instance, sometimes adjusted to configured limits. Otherwise the check helpers
     * reject a missing required value, other gaps are filled from the defaults, limits are
     * applied, and the result is this object's cached descriptor for the type when all compared
     * fields match, or a new TypeInfo. The cache holds the first explicit combination requested,
     * which need not be the default.
     */
    @Override
    public TypeInfo getTypeInfo(final int sqlType, int columnSize, int decimalDigit, int scale, final boolean is00) throws Exception {
        TypeInfo result = null;

        switch (sqlType) {
            case 6:
                if (columnSize == -1 && decimalDigit == -1) {
                    // All-unspecified float returns the shared default as is, unless maxPrecision
                    // is set below its precision. In that case the request continues with the
                    // default's column size and maxPrecision: a default of size 4 and precision 40
                    // under a maxPrecision of 38 continues as (4, 38).
                    result = DataTypeInfo.instance.floatType;

                    if (this.maxPrecision == -1 || result.precision <= this.maxPrecision) {
                        return result;
                    }
                    columnSize = result.columnSize;
                    decimalDigit = this.maxPrecision;
                }

                // A column size given without a precision is rejected here, while a precision
                // given without a column size is accepted, and the column size becomes 4 for this
                // type.
                checkPrecision(decimalDigit, sqlType);
                if (columnSize == -1)
                    columnSize = this.getDefaultColumnSize(sqlType);
                // An explicit precision above maxPrecision is cut to it, so 50 with a maxPrecision
                // of 38 becomes 38 before the cache comparison.
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision)
                    decimalDigit = this.maxPrecision;

                // The first explicit float request fixes the cached descriptor. Later requests
                // with the same column size and precision share that object, and all others get a
                // new one; on the null-settings instance the cache already holds the default.
                if (this.floatType == null)
                    this.floatType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                if (this.floatType.columnSize == columnSize && this.floatType.precision == decimalDigit)
                    result = this.floatType;
                else
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                break;
            case 8:
                if (columnSize == -1 && decimalDigit == -1) {
                    // Same steps as the float case, using doubleType, whose default column size is
                    // 8.
                    result = DataTypeInfo.instance.doubleType;

                    if(this.maxPrecision == -1 || result.precision <= this.maxPrecision) {
                        return result;
                    }
                    columnSize = result.columnSize;
                    decimalDigit = this.maxPrecision;
                }
                checkPrecision(decimalDigit, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if(this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    decimalDigit = this.maxPrecision;
                }
                if(this.doubleType == null) {
                    this.doubleType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if(this.doubleType.columnSize == columnSize && this.doubleType.precision == decimalDigit) {
                    result = this.doubleType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case -5:
                if(columnSize == -1 && decimalDigit == -1) {
                    // Unlike float and double, the shared bigint default is returned without
                    // comparing it to maxPrecision, and explicit bigint precisions are not clamped
                    // either.
                    result = ((DataTypeInfo)DataTypeInfo.instance).bigIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if(this.bigIntType == null) {
                    this.bigIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                // The cache is compared on column size and precision only, since every descriptor
                // built for this type has scale 0.
                if(this.bigIntType.columnSize == columnSize && this.bigIntType.precision == decimalDigit) {
                    result = this.bigIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case -6:
                if(columnSize == -1 && decimalDigit == -1) {
                    // Same pattern as bigint; a missing column size becomes 1.
                    result = ((DataTypeInfo)DataTypeInfo.instance).tinyIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if(this.tinyIntType == null) {
                    this.tinyIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if(this.tinyIntType.columnSize == columnSize && this.tinyIntType.precision == decimalDigit) {
                    result = this.tinyIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 4:
                if(columnSize == -1 && decimalDigit == -1) {
                    // Same pattern as bigint; a missing column size becomes 4.
                    result = ((DataTypeInfo)DataTypeInfo.instance).integerType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if(this.integerType == null) {
                    this.integerType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if(this.integerType.columnSize == columnSize && this.integerType.precision == decimalDigit) {
                    result = this.integerType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5:
                if(columnSize == -1 && decimalDigit == -1) {
                    // Same pattern as bigint; a missing column size becomes 2.
                    result = ((DataTypeInfo)DataTypeInfo.instance).smallIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if(this.smallIntType == null) {
                    this.smallIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if(this.smallIntType.columnSize == columnSize && this.smallIntType.precision == decimalDigit) {
                    result = this.smallIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case -2:
                // With no size given, a configured defaultBinarySize, cut to maxBinarySize, gives
                // a new descriptor. Otherwise the shared default is used unless it exceeds
                // maxBinarySize: with defaultBinarySize -1, maxBinarySize 1000 and a shared size
                // of 2000, a new descriptor of size 1000 is returned.
                if(columnSize == -1) {
                    if(this.defaultBinarySize != -1) {
                        int columnSize_ = this.defaultBinarySize;
                        if(this.maxBinarySize != -1 && columnSize_ > this.maxBinarySize) {
                            columnSize_ = this.maxBinarySize;
                        }
                        result = new TypeInfo(sqlType, columnSize_, 0, 0);
                    } else {
                        if(this.maxBinarySize != -1 && ((DataTypeInfo)DataTypeInfo.instance).binaryType.columnSize > this.maxBinarySize) {
                            result = new TypeInfo(sqlType, this.maxBinarySize, 0, 0);
                        } else {
                            result = ((DataTypeInfo)DataTypeInfo.instance).binaryType;
                        }
                    }
                    return result;
                }
                // The precision and scale arguments play no part for binary; only the column size
                // is checked, clamped and compared.
                checkColumnSize(columnSize, sqlType);
                // An explicit size above maxBinarySize is cut before the cache comparison, so a
                // request for 5000 under a cap of 1000 matches a cached descriptor of 1000.
                if(this.maxBinarySize != -1 && this.maxBinarySize < columnSize) {
                    columnSize = this.maxBinarySize;
                }
                if(this.binaryType == null) {
                    this.binaryType = new TypeInfo(sqlType, columnSize, 0, 0);
                }
                if(this.binaryType.columnSize == columnSize) {
                    result = this.binaryType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, 0);
                }
                break;
            case 1: {
                // bSize is the key-size limit, either maxKeyColumnSize or 255, that caps char
                // sizes when is00 is true.
                final int bSize = this.getKeyColumnSize();
                if(columnSize == -1) {
                    // No size given but a default configured: the default is cut to maxColumnSize,
                    // and for is00 anything above bSize becomes bSize. For example, with a default
                    // of 4000, no maximum, is00 true and bSize 255, the shared short char
                    // descriptor of size 255 is returned.
                    if(this.defaultColumnSize != -1) {
                        int columnSize_ = this.defaultColumnSize;
                        if(this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if(is00) {
                            if(columnSize_ > bSize) {
                                if(((DataTypeInfo)DataTypeInfo.instance).shortCharType.columnSize == bSize) {
                                    result = ((DataTypeInfo)DataTypeInfo.instance).shortCharType;
                                } else {
                                    result = new TypeInfo(sqlType, bSize, 0, 0);
                                }
                            } else {
                                result = new TypeInfo(sqlType, columnSize_, 0, 0);
                            }
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else if(is00) {
                        // No default configured and is00 set: the size is maxKeyColumnSize, or the
                        // shared short varchar size when that is unset, then cut to maxColumnSize.
                        // The shared short char object is reused only when the result equals its
                        // size.
                        int columnSize_ = (this.maxKeyColumnSize == -1) ? ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize : this.maxKeyColumnSize;
                        if(this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if(columnSize_ == ((DataTypeInfo)DataTypeInfo.instance).shortCharType.columnSize) {
                            result = ((DataTypeInfo)DataTypeInfo.instance).shortCharType;
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else {
                        // Neither a default nor is00: the shared char default of 2000 is returned
                        // unless maxColumnSize is smaller, in which case a new descriptor of
                        // maxColumnSize is built.
                        if(this.maxColumnSize != -1 && ((DataTypeInfo)DataTypeInfo.instance).charType.columnSize > this.maxColumnSize) {
                            result = new TypeInfo(sqlType, this.maxColumnSize, 0, 0);
                        } else {
                            result = ((DataTypeInfo)DataTypeInfo.instance).charType;
                        }
                    }
                    return result;
                }
                checkColumnSize(columnSize, sqlType);
                // An explicit size is cut to maxColumnSize first and then, for is00, to bSize, so
                // the smaller limit wins: 5000 with a maximum of 4000 and a bSize of 255 becomes
                // 255 for is00 and 4000 otherwise.
                if(this.maxColumnSize != -1 && this.maxColumnSize < columnSize) {
                    columnSize = this.maxColumnSize;
                }
                if(is00) {
                    if(columnSize > bSize) {
                        columnSize = bSize;
                    }
                    // is00 requests are cached in shortCharType and all others in charType, so the
                    // two variants keep separate cache slots.
                    if(this.shortCharType == null) {
                        this.shortCharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if(this.shortCharType.columnSize == columnSize) {
                        result = this.shortCharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                } else {
                    if(this.charType == null) {
                        this.charType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if(this.charType.columnSize == columnSize) {
                        result = this.charType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                }
                break;
            }
            case 12: {
                // Same rules as the char case, with shortVarcharType and varcharType in place of
                // the char descriptors and the shared short varchar size used in every is00
                // comparison.
                final int bSize = this.getKeyColumnSize();
                if(columnSize == -1) {
                    if(this.defaultColumnSize != -1) {
                        int columnSize_ = this.defaultColumnSize;
                        if(this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if(is00) {
                            if(columnSize_ > bSize) {
                                if(((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize == bSize) {
                                    result = ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType;
                                } else {
                                    result = new TypeInfo(sqlType, bSize, 0, 0);
                                }
                            } else {
                                result = new TypeInfo(sqlType, columnSize_, 0, 0);
                            }
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else if(is00) {
                        int columnSize_ = (this.maxKeyColumnSize == -1) ? ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize : this.maxKeyColumnSize;
                        if(this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if(columnSize_ == ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize) {
                            result = ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType;
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else {
                        if(this.maxColumnSize != -1 && ((DataTypeInfo)DataTypeInfo.instance).varcharType.columnSize > this.maxColumnSize) {
                            result = new TypeInfo(sqlType, this.maxColumnSize, 0, 0);
                        } else {
                            result = ((DataTypeInfo)DataTypeInfo.instance).varcharType;
                        }
                    }
                    return result;
                }
                checkColumnSize(columnSize, sqlType);
                if(this.maxColumnSize != -1 && this.maxColumnSize < columnSize) {
                    columnSize = this.maxColumnSize;
                }
                if(is00) {
                    if(columnSize > bSize) {
                        columnSize = bSize;
                    }
                    if(this.shortVarcharType == null) {
                        this.shortVarcharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if(this.shortVarcharType.columnSize == columnSize) {
                        result = this.shortVarcharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                } else {
                    if(this.varcharType == null) {
                        this.varcharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if(this.varcharType.columnSize == columnSize) {
                        result = this.varcharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                }
                break;
            }
            case 2: {
                // Numeric depends on all three values, and only a fully unspecified request starts
                // from the shared default.
                boolean decimalDigit_equal_negOne = (decimalDigit == -1);
                boolean scale_equal_negOne = (scale == -1);
                if (columnSize == -1 && decimalDigit_equal_negOne && scale_equal_negOne) {
                    result = DataTypeInfo.instance.numericType;
                    // Configured default precision and scale replace the shared values only when
                    // they differ. maxPrecision then overrides the precision whenever the shared
                    // precision exceeds it, even over a configured default: shared precision 40,
                    // defaultDecimalPrecision 30 and maxPrecision 38 give 38.
                    if (this.defaultDecimalPrecision > -1 &&
                        result.precision != this.defaultDecimalPrecision) {
                        decimalDigit = this.defaultDecimalPrecision;
                    }
                    if (this.defaultDecimalScale > -1 &&
                        result.scale != this.defaultDecimalScale) {
                        scale = this.defaultDecimalScale;
                    }

                    if (this.maxPrecision != -1 && result.precision > this.maxPrecision) {
                        decimalDigit = this.maxPrecision;
                    }

                    // If nothing was overridden, the shared default is returned untouched.
                    // Otherwise the values still at -1 come from the defaults, and the request
                    // continues as an explicit one through the same clamps.
                    if (columnSize == -1 &&
                        decimalDigit == -1 &&
                        scale == -1) {
                        return result;
                    } else {
                        if (columnSize == -1) {
                            columnSize = getDefaultColumnSize(sqlType);
                        }
                        if (decimalDigit == -1) {
                            decimalDigit = getDefaultPrecision(sqlType);
                        }
                        if (scale == -1) {
                            scale = getDefaultScale(sqlType);
                        }
                    }
                }
                // An explicit request missing its precision or its scale raises a configuration
                // error, while a missing column size is allowed and becomes 17.
                checkPrecisionAndScale(decimalDigit, scale, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                // Precision over the maximum is cut, and the scale shrinks by the same amount down to the minimum.
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    // Example: precision 40, scale 10, maxPrecision 38 and minimumDecimalScale 6
                    // give a gap of 2 and the result (38, 8). Precision 50 gives a gap of 12 and a
                    // scale of -2, which is raised to 6. A scale of 6 or less is left as it is.
                    int gap = decimalDigit - this.maxPrecision;
                    decimalDigit = this.maxPrecision;
                    if (scale > this.minimumDecimalScale) {
                        scale = scale - gap;
                        if (scale < this.minimumDecimalScale) {
                            scale = this.minimumDecimalScale;
                        }
                    }
                }
                // For numeric, getMaxScale returns the subclass default precision, so that value
                // caps the scale after the precision clamp.
                if(scale > this.getMaxScale(sqlType)) {
                    scale = this.getMaxScale(sqlType);
                }

                if(numericType == null) {
                    this.numericType = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                // The numeric cache must match column size, precision and scale to be reused.
                if(this.numericType.columnSize == columnSize && this.numericType.precision == decimalDigit && this.numericType.scale == scale) {
                    result = this.numericType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                break;
            }
            case 3: {
                // Same rules as numeric, using decimalType; the two cases differ only in the final
                // scale cap.
                boolean decimalDigit_equal_negOne = (decimalDigit == -1);
                boolean scale_equal_negOne = (scale == -1);
                if (columnSize == -1 && decimalDigit_equal_negOne && scale_equal_negOne) {
                    result = DataTypeInfo.instance.decimalType;
                    if (this.defaultDecimalPrecision > -1 &&
                        result.precision != this.defaultDecimalPrecision) {
                        decimalDigit = this.defaultDecimalPrecision;
                    }
                    if (this.defaultDecimalScale > -1 &&
                        result.scale != this.defaultDecimalScale) {
                        scale = this.defaultDecimalScale;
                    }

                    if (this.maxPrecision != -1 && result.precision > this.maxPrecision) {
                        decimalDigit = this.maxPrecision;
                    }

                    if (columnSize == -1 &&
                        decimalDigit == -1 &&
                        scale == -1) {
                        return result;
                    } else {
                        if (columnSize == -1) {
                            columnSize = getDefaultColumnSize(sqlType);
                        }
                        if (decimalDigit == -1) {
                            decimalDigit = getDefaultPrecision(sqlType);
                        }
                        if (scale == -1) {
                            scale = getDefaultScale(sqlType);
                        }
                    }
                }
                checkPrecisionAndScale(decimalDigit, scale, sqlType);
                if(columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    int gap = decimalDigit - this.maxPrecision;
                    decimalDigit = this.maxPrecision;
                    if (scale > this.minimumDecimalScale) {
                        scale = scale - gap;
                        if (scale < this.minimumDecimalScale) {
                            scale = this.minimumDecimalScale;
                        }
                    }
                }
                // getMaxScale returns maxPrecision for decimal, and a -1 there means no cap, so
                // the comparison is skipped; the numeric case compares without this test.
                if(this.getMaxScale(sqlType) != -1 && scale > this.getMaxScale(sqlType)) {
                    scale = this.getMaxScale(sqlType);
                }

                if(this.decimalType == null) {
                    this.decimalType =  new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                if(this.decimalType.columnSize == columnSize && this.decimalType.precision == decimalDigit && this.decimalType.scale == scale) {
                    result = this.decimalType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                break;
            }
            case 16:
                // For boolean, a missing column size is the rejected value, while a missing
                // precision is filled from the subclass default.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).booleanType;
                    return result;
                }
                checkColumnSize(columnSize, sqlType);
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (this.booleanType == null) {
                    this.booleanType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.booleanType.columnSize == columnSize && this.booleanType.precision == decimalDigit) {
                    result = this.booleanType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 91:
                // Date is compared on column size and scale, with precision always 0. A missing
                // column size is rejected and a missing scale is filled.
                if (columnSize == -1 && scale == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).dateType;
                    return result;
                }
                checkColumnSize(columnSize, sqlType);
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (this.dateType == null) {
                    this.dateType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.dateType.columnSize == columnSize && this.dateType.scale == scale) {
                    result = this.dateType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 92:
                // Time rejects a missing scale instead, and a missing column size becomes 5.
                if (columnSize == -1 && scale == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).timeType;
                    return result;
                }
                checkScale(scale, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.timeType == null) {
                    this.timeType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.timeType.columnSize == columnSize && this.timeType.scale == scale) {
                    result = this.timeType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 93:
                // With nothing given and defaultTimestampScale set, the shared column size is
                // paired with that scale and goes through the cache: a shared size of 8 and a
                // configured scale of 3 yield a (93, 8, 0, 3) descriptor, cached or new. Without a
                // configured scale, the shared default is returned.
                if (columnSize == -1 && scale == -1) {
                    result = DataTypeInfo.instance.timestampType;
                    if (defaultTimestampScale > -1) {
                        columnSize = result.columnSize;
                        scale = defaultTimestampScale;
                        checkScale(scale, sqlType);
                        if (columnSize == -1) {
                            columnSize = this.getDefaultColumnSize(sqlType);
                        }
                        if (this.timestampType == null) {
                            this.timestampType = new TypeInfo(sqlType, columnSize, 0, scale);
                        }
                        if (this.timestampType.columnSize == columnSize && this.timestampType.scale == scale) {
                            result = this.timestampType;
                        } else {
                            result = new TypeInfo(sqlType, columnSize, 0, scale);
                        }
                        return result;
                    } else {
                        result = ((DataTypeInfo)DataTypeInfo.instance).timestampType;
                    }
                    return result;
                }
                // An explicit timestamp request must carry a scale, and its column size defaults
                // to 8.
                checkScale(scale, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.timestampType == null) {
                    this.timestampType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.timestampType.columnSize == columnSize && this.timestampType.scale == scale) {
                    result = this.timestampType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 5000:
                // The 5000 to 5003 cases repeat the integer pattern with their own cache fields
                // and the default column sizes 2, 4, 8 and 17.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).vendorSmallIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorSmallIntType == null) {
                    this.vendorSmallIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorSmallIntType.columnSize == columnSize && this.vendorSmallIntType.precision == decimalDigit) {
                    result = this.vendorSmallIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5001:
                // Same pattern; a missing column size becomes 4.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).vendorIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorIntType == null) {
                    this.vendorIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorIntType.columnSize == columnSize && this.vendorIntType.precision == decimalDigit) {
                    result = this.vendorIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5002:
                // Same pattern; a missing column size becomes 8.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).vendorBigIntType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorBigIntType == null) {
                    this.vendorBigIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorBigIntType.columnSize == columnSize && this.vendorBigIntType.precision == decimalDigit) {
                    result = this.vendorBigIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5003:
                // Same pattern; a missing column size becomes 17.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).vendorUuidType;
                    return result;
                }
                checkPrecision(decimalDigit, sqlType);
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorUuidType == null) {
                    this.vendorUuidType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorUuidType.columnSize == columnSize && this.vendorUuidType.precision == decimalDigit) {
                    result = this.vendorUuidType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 66647:
                // When UUID types are ignored through "ignoretypes" they are reported as VARCHAR(32).
                if (this.uuidIgnored) {
                    return new TypeInfo(12, 32, 0, 0);
                } else {
                    // When UUID is not ignored, missing values are filled from the defaults, and a
                    // new descriptor is built on every call because this code has no cache field.
                    if (columnSize == -1) {
                        columnSize = this.getDefaultColumnSize(sqlType);
                    }
                    if (decimalDigit == -1) {
                        decimalDigit = this.getDefaultPrecision(sqlType);
                    }
                    if (scale == -1) {
                        scale = this.getDefaultScale(sqlType);
                    }
                }
                result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                break;
            default:
                // Unlisted type codes never fail on missing values: each -1 is filled from the
                // defaults, with column size 2000, and a new descriptor is returned every time.
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                break;
        }
        return result;
    }

    // Like getTypeInfo, but missing values are filled with defaults instead of being rejected.
    @Override
    public TypeInfo getTypeInfoWithDefaults(final int sqlType, final Object columnSizeValue, final Object decimalDigitValue, final Object scaleValue, final boolean is00) throws Exception {
        // The values are converted up front with toInt, so the same Object rules apply. As in
        // getTypeInfo, only the char and varchar cases read is00.
        int columnSize = toInt(columnSizeValue);
        int decimalDigit = toInt(decimalDigitValue);
        int scale = toInt(scaleValue);
        TypeInfo result = null;

        switch (sqlType) {
            case -6:
                // Unlike getTypeInfo, a column size given without a precision is accepted here,
                // and the precision comes from getDefaultPrecision.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).tinyIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.tinyIntType == null) {
                    this.tinyIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.tinyIntType.columnSize == columnSize && this.tinyIntType.precision == decimalDigit) {
                    result = this.tinyIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case -5:
                // Same handling as tinyint, using bigIntType; maxPrecision is not applied.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).bigIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.bigIntType == null) {
                    this.bigIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.bigIntType.columnSize == columnSize && this.bigIntType.precision == decimalDigit) {
                    result = this.bigIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case -2:
                // Unlike getTypeInfo, neither defaultBinarySize nor maxBinarySize is consulted
                // here. No size gives the shared default, and an explicit size is used as is, so
                // 5000 stays 5000.
                if (columnSize == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).binaryType;
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.binaryType == null) {
                    this.binaryType = new TypeInfo(sqlType, columnSize, 0, 0);
                }
                if (this.binaryType.columnSize == columnSize) {
                    result = this.binaryType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, 0);
                }
                break;
            case 1: {
                // Same rules as getTypeInfo's char case, including the maxColumnSize and bSize
                // clamps and the separate is00 cache.
                final int bSize = this.getKeyColumnSize();
                if (columnSize == -1) {
                    if (this.defaultColumnSize != -1) {
                        int columnSize_ = this.defaultColumnSize;
                        if (this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if (is00) {
                            if (columnSize_ > bSize) {
                                if (((DataTypeInfo)DataTypeInfo.instance).shortCharType.columnSize == bSize) {
                                    result = ((DataTypeInfo)DataTypeInfo.instance).shortCharType;
                                } else {
                                    result = new TypeInfo(sqlType, bSize, 0, 0);
                                }
                            } else {
                                result = new TypeInfo(sqlType, columnSize_, 0, 0);
                            }
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else if (is00) {
                        int columnSize_ = (this.maxKeyColumnSize == -1) ? ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize : this.maxKeyColumnSize;
                        if (this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if (columnSize_ == ((DataTypeInfo)DataTypeInfo.instance).shortCharType.columnSize) {
                            result = ((DataTypeInfo)DataTypeInfo.instance).shortCharType;
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else {
                        if (this.maxColumnSize != -1 && ((DataTypeInfo)DataTypeInfo.instance).charType.columnSize > this.maxColumnSize) {
                            result = new TypeInfo(sqlType, this.maxColumnSize, 0, 0);
                        } else {
                            result = ((DataTypeInfo)DataTypeInfo.instance).charType;
                        }
                    }
                    return result;
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxColumnSize != -1 && this.maxColumnSize < columnSize) {
                    columnSize = this.maxColumnSize;
                }
                if (is00) {
                    if (columnSize > bSize) {
                        columnSize = bSize;
                    }
                    if (this.shortCharType == null) {
                        this.shortCharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if (this.shortCharType.columnSize == columnSize) {
                        result = this.shortCharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                } else {
                    if (this.charType == null) {
                        this.charType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if (this.charType.columnSize == columnSize) {
                        result = this.charType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                }
                break;
            }
            case 2: {
                // After the same default handling as getTypeInfo, any precision, scale or column
                // size still missing is filled instead of raising an error: a request giving only
                // precision 20 gets the default scale and column size 17.
                if (columnSize == -1 && decimalDigit == -1 && scale == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).numericType;
                    if (this.defaultDecimalPrecision > -1 && result.precision != this.defaultDecimalPrecision) {
                        decimalDigit = this.defaultDecimalPrecision;
                    }
                    if (this.defaultDecimalScale > -1 && result.scale != this.defaultDecimalScale) {
                        scale = this.defaultDecimalScale;
                    }
                    if (this.maxPrecision != -1 && result.precision > this.maxPrecision) {
                        decimalDigit = this.maxPrecision;
                    }
                    if (columnSize == -1 && decimalDigit == -1 && scale == -1) {
                        return result;
                    }
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                // Precision above maxPrecision is cut, and the scale drops by the same gap down to
                // minimumDecimalScale, exactly as in getTypeInfo.
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    int gap = decimalDigit - this.maxPrecision;
                    decimalDigit = this.maxPrecision;
                    if (scale > this.minimumDecimalScale) {
                        scale = scale - gap;
                        if (scale < this.minimumDecimalScale) {
                            scale = this.minimumDecimalScale;
                        }
                    }
                }
                // The scale is capped by getMaxScale, which is the subclass default precision for
                // numeric.
                if (scale > this.getMaxScale(sqlType)) {
                    scale = this.getMaxScale(sqlType);
                }
                if (this.numericType == null) {
                    this.numericType = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                if (this.numericType.columnSize == columnSize && this.numericType.precision == decimalDigit && this.numericType.scale == scale) {
                    result = this.numericType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                break;
            }
            case 3: {
                // Mirrors the numeric case using decimalType; the final cap is skipped when
                // getMaxScale reports -1.
                if (columnSize == -1 && decimalDigit == -1 && scale == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).decimalType;
                    if (this.defaultDecimalPrecision > -1 && result.precision != this.defaultDecimalPrecision) {
                        decimalDigit = this.defaultDecimalPrecision;
                    }
                    if (this.defaultDecimalScale > -1 && result.scale != this.defaultDecimalScale) {
                        scale = this.defaultDecimalScale;
                    }
                    if (this.maxPrecision != -1 && result.precision > this.maxPrecision) {
                        decimalDigit = this.maxPrecision;
                    }
                    if (columnSize == -1 && decimalDigit == -1 && scale == -1) {
                        return result;
                    }
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    int gap = decimalDigit - this.maxPrecision;
                    decimalDigit = this.maxPrecision;
                    if (scale > this.minimumDecimalScale) {
                        scale = scale - gap;
                        if (scale < this.minimumDecimalScale) {
                            scale = this.minimumDecimalScale;
                        }
                    }
                }
                if (this.getMaxScale(sqlType) != -1 && scale > this.getMaxScale(sqlType)) {
                    scale = this.getMaxScale(sqlType);
                }
                if (this.decimalType == null) {
                    this.decimalType = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                if (this.decimalType.columnSize == columnSize && this.decimalType.precision == decimalDigit && this.decimalType.scale == scale) {
                    result = this.decimalType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                }
                break;
            }
            case 4:
                // Same handling as tinyint; a missing column size becomes 4.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).integerType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.integerType == null) {
                    this.integerType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.integerType.columnSize == columnSize && this.integerType.precision == decimalDigit) {
                    result = this.integerType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5:
                // Same handling as tinyint; a missing column size becomes 2.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).smallIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.smallIntType == null) {
                    this.smallIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.smallIntType.columnSize == columnSize && this.smallIntType.precision == decimalDigit) {
                    result = this.smallIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 6:
                // Fully unspecified requests follow getTypeInfo's float rule. In partial requests
                // the default precision is filled before the maxPrecision clamp, so a configured
                // cap also limits the filled value.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).floatType;
                    if (this.maxPrecision == -1 || result.precision <= this.maxPrecision) {
                        return result;
                    }
                    columnSize = result.columnSize;
                    decimalDigit = this.maxPrecision;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    decimalDigit = this.maxPrecision;
                }
                if (this.floatType == null) {
                    this.floatType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.floatType.columnSize == columnSize && this.floatType.precision == decimalDigit) {
                    result = this.floatType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 8:
                // Same steps as the float case, using doubleType.
                if (columnSize == -1 && decimalDigit == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).doubleType;
                    if (this.maxPrecision == -1 || result.precision <= this.maxPrecision) {
                        return result;
                    }
                    columnSize = result.columnSize;
                    decimalDigit = this.maxPrecision;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxPrecision != -1 && decimalDigit > this.maxPrecision) {
                    decimalDigit = this.maxPrecision;
                }
                if (this.doubleType == null) {
                    this.doubleType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.doubleType.columnSize == columnSize && this.doubleType.precision == decimalDigit) {
                    result = this.doubleType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 12: {
                // Same rules as getTypeInfo's varchar case.
                final int bSize = this.getKeyColumnSize();
                if (columnSize == -1) {
                    if (this.defaultColumnSize != -1) {
                        int columnSize_ = this.defaultColumnSize;
                        if (this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if (is00) {
                            if (columnSize_ > bSize) {
                                if (((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize == bSize) {
                                    result = ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType;
                                } else {
                                    result = new TypeInfo(sqlType, bSize, 0, 0);
                                }
                            } else {
                                result = new TypeInfo(sqlType, columnSize_, 0, 0);
                            }
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else if (is00) {
                        int columnSize_ = (this.maxKeyColumnSize == -1) ? ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize : this.maxKeyColumnSize;
                        if (this.maxColumnSize != -1 && columnSize_ > this.maxColumnSize) {
                            columnSize_ = this.maxColumnSize;
                        }
                        if (columnSize_ == ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType.columnSize) {
                            result = ((DataTypeInfo)DataTypeInfo.instance).shortVarcharType;
                        } else {
                            result = new TypeInfo(sqlType, columnSize_, 0, 0);
                        }
                    } else {
                        if (this.maxColumnSize != -1 && ((DataTypeInfo)DataTypeInfo.instance).varcharType.columnSize > this.maxColumnSize) {
                            result = new TypeInfo(sqlType, this.maxColumnSize, 0, 0);
                        } else {
                            result = ((DataTypeInfo)DataTypeInfo.instance).varcharType;
                        }
                    }
                    return result;
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.maxColumnSize != -1 && this.maxColumnSize < columnSize) {
                    columnSize = this.maxColumnSize;
                }
                if (is00) {
                    if (columnSize > bSize) {
                        columnSize = bSize;
                    }
                    if (this.shortVarcharType == null) {
                        this.shortVarcharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if (this.shortVarcharType.columnSize == columnSize) {
                        result = this.shortVarcharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                } else {
                    if (this.varcharType == null) {
                        this.varcharType = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                    if (this.varcharType.columnSize == columnSize) {
                        result = this.varcharType;
                    } else {
                        result = new TypeInfo(sqlType, columnSize, 0, 0);
                    }
                }
                break;
            }
            case 16:
                // Both missing values are filled here, the column size with the default of 1,
                // whereas getTypeInfo rejects a missing column size.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).booleanType;
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (this.booleanType == null) {
                    this.booleanType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.booleanType.columnSize == columnSize && this.booleanType.precision == decimalDigit) {
                    result = this.booleanType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 91:
                // A missing column size becomes 3 here instead of raising an error.
                if (columnSize == -1 && scale == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).dateType;
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (this.dateType == null) {
                    this.dateType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.dateType.columnSize == columnSize && this.dateType.scale == scale) {
                    result = this.dateType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 92:
                // A missing scale is filled from getDefaultScale here instead of raising an error.
                if (columnSize == -1 && scale == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).timeType;
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.timeType == null) {
                    this.timeType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.timeType.columnSize == columnSize && this.timeType.scale == scale) {
                    result = this.timeType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 93:
                // When nothing is given and defaultTimestampScale is above -1, the request
                // continues with the shared column size and that scale, then goes through the
                // cache; otherwise the shared default is returned.
                if (columnSize == -1 && scale == -1) {
                    result = ((DataTypeInfo)DataTypeInfo.instance).timestampType;
                    if (this.defaultTimestampScale <= -1) {
                        return ((DataTypeInfo)DataTypeInfo.instance).timestampType;
                    }
                    columnSize = result.columnSize;
                    scale = this.defaultTimestampScale;
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.timestampType == null) {
                    this.timestampType = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                if (this.timestampType.columnSize == columnSize && this.timestampType.scale == scale) {
                    result = this.timestampType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, 0, scale);
                }
                break;
            case 5000:
                // The vendor cases 5000 to 5003 fill a missing precision and column size instead
                // of rejecting them.
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).vendorSmallIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorSmallIntType == null) {
                    this.vendorSmallIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorSmallIntType.columnSize == columnSize && this.vendorSmallIntType.precision == decimalDigit) {
                    result = this.vendorSmallIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5001:
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).vendorIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorIntType == null) {
                    this.vendorIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorIntType.columnSize == columnSize && this.vendorIntType.precision == decimalDigit) {
                    result = this.vendorIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5002:
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).vendorBigIntType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorBigIntType == null) {
                    this.vendorBigIntType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorBigIntType.columnSize == columnSize && this.vendorBigIntType.precision == decimalDigit) {
                    result = this.vendorBigIntType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            case 5003:
                if (columnSize == -1 && decimalDigit == -1) {
                    return ((DataTypeInfo)DataTypeInfo.instance).vendorUuidType;
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (this.vendorUuidType == null) {
                    this.vendorUuidType = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                if (this.vendorUuidType.columnSize == columnSize && this.vendorUuidType.precision == decimalDigit) {
                    result = this.vendorUuidType;
                } else {
                    result = new TypeInfo(sqlType, columnSize, decimalDigit, 0);
                }
                break;
            default:
                // There is no 66647 case here, so that code lands in this branch and uuidIgnored
                // has no effect. Each unlisted code gets defaults for its missing values and a new
                // descriptor.
                if (columnSize == -1) {
                    columnSize = this.getDefaultColumnSize(sqlType);
                }
                if (decimalDigit == -1) {
                    decimalDigit = this.getDefaultPrecision(sqlType);
                }
                if (scale == -1) {
                    scale = this.getDefaultScale(sqlType);
                }
                result = new TypeInfo(sqlType, columnSize, decimalDigit, scale);
                break;
        }
        return result;
    }

    /**
     * For decimal (3) this returns maxPrecision, which is -1 when no limit is configured. For
     * every other code it returns the subclass default precision, so the numeric scale cap follows
     * numeric's default precision.
     */
    @Override
    public int getMaxScale(final int sqlType) {
        int result = 0;
        switch (sqlType) {
            case 3:
            {
                result = this.maxPrecision;
                break;
            }
            default:
            {
                result = this.getDefaultPrecision(sqlType);
                break;
            }
        }

        return result;
    }

    /**
     * Reads from DataTypeInfo.instance, so it reports the default sizes, not this instance's
     * cached or configured ones; codes without a case, char among them, get 2000.
     */
    @Override
    public int getColumnSize(final int sqlType) {
        int result = 0;
        switch (sqlType) {
            case 12:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).varcharType.columnSize;
                break;
            }
            case 2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).numericType.columnSize;
                break;
            }
            case 3:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).decimalType.columnSize;
                break;
            }
            case 16:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).booleanType.columnSize;
                break;
            }
            case -5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).bigIntType.columnSize;
                break;
            }
            case 5002:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorBigIntType.columnSize;
                break;
            }
            case -2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).binaryType.columnSize;
                break;
            }
            case -6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).tinyIntType.columnSize;
                break;
            }
            case 5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).smallIntType.columnSize;
                break;
            }
            case 5000:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorSmallIntType.columnSize;
                break;
            }
            case 4:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).integerType.columnSize;
                break;
            }
            case 5001:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorIntType.columnSize;
                break;
            }
            case 6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).floatType.columnSize;
                break;
            }
            case 8:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).doubleType.columnSize;
                break;
            }
            case 91:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).dateType.columnSize;
                break;
            }
            case 92:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timeType.columnSize;
                break;
            }
            case 93:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timestampType.columnSize;
                break;
            }
            case 5003:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorUuidType.columnSize;
                break;
            }
            default:
            {
                result = 2000;
                break;
            }
        }
        return result;
    }

    /**
     * Reports the precision of the shared default descriptors, and 0 for codes without a case.
     */
    @Override
    public int getPrecision(final int sqlType) {
        int result = 0;
        switch (sqlType) {
            case 12:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).varcharType.precision;
                break;
            }
            case 2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).numericType.precision;
                break;
            }
            case 3:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).decimalType.precision;
                break;
            }
            case 16:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).booleanType.precision;
                break;
            }
            case -5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).bigIntType.precision;
                break;
            }
            case 5002:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorBigIntType.precision;
                break;
            }
            case -2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).binaryType.precision;
                break;
            }
            case -6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).tinyIntType.precision;
                break;
            }
            case 5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).smallIntType.precision;
                break;
            }
            case 5000:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorSmallIntType.precision;
                break;
            }
            case 4:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).integerType.precision;
                break;
            }
            case 5001:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorIntType.precision;
                break;
            }
            case 6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).floatType.precision;
                break;
            }
            case 8:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).doubleType.precision;
                break;
            }
            case 91:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).dateType.precision;
                break;
            }
            case 92:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timeType.precision;
                break;
            }
            case 93:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timestampType.precision;
                break;
            }
            case 5003:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorUuidType.precision;
                break;
            }
            default:
            {
                result = 0;
                break;
            }
        }
        return result;
    }

    /**
     * Reports the scale of the shared default descriptors, and 0 for codes without a case.
     */
    @Override
    public int getScale(final int sqlType) {
        int result = 0;
        switch (sqlType) {
            case 12:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).varcharType.scale;
                break;
            }
            case 2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).numericType.scale;
                break;
            }
            case 3:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).decimalType.scale;
                break;
            }
            case 16:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).booleanType.scale;
                break;
            }
            case -5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).bigIntType.scale;
                break;
            }
            case 5002:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorBigIntType.scale;
                break;
            }
            case -2:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).binaryType.scale;
                break;
            }
            case -6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).tinyIntType.scale;
                break;
            }
            case 5:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).smallIntType.scale;
                break;
            }
            case 5000:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorSmallIntType.scale;
                break;
            }
            case 4:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).integerType.scale;
                break;
            }
            case 5001:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorIntType.scale;
                break;
            }
            case 6:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).floatType.scale;
                break;
            }
            case 8:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).doubleType.scale;
                break;
            }
            case 91:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).dateType.scale;
                break;
            }
            case 92:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timeType.scale;
                break;
            }
            case 93:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).timestampType.scale;
                break;
            }
            case 5003:
            {
                result = ((DataTypeInfo)DataTypeInfo.instance).vendorUuidType.scale;
                break;
            }
            default:
            {
                result = 0;
                break;
            }
        }
        return result;
    }

    /**
     * Fixed table that depends neither on settings nor on DataTypeInfo.instance. Each value equals
     * the size the null-settings constructor gives that code's descriptor, so a filled-in size can
     * match a cached default; binary and every unlisted code get 2000.
     */
    @Override
    public int getDefaultColumnSize(final int sqlType) {
        int result = 0;
        switch (sqlType) {
            case 1:
            case 12:
            {
                result = 2000;
                break;
            }
            case 2:
            case 3:
            case 5003:
            {
                result = 17;
                break;
            }
            case -6:
            {
                result = 1;
                break;
            }
            case -5:
            case 5002:
            {
                result = 8;
                break;
            }
            case 5:
            case 5000:
            {
                result = 2;
                break;
            }
            case 4:
            case 5001:
            {
                result = 4;
                break;
            }
            case 6:
            {
                result = 4;
                break;
            }
            case 8:
            {
                result = 8;
                break;
            }
            case 16:
            {
                result = 1;
                break;
            }
            case 93:
            {
                result = 8;
                break;
            }
            case 91:
            {
                result = 3;
                break;
            }
            case 92:
            {
                result = 5;
                break;
            }
            default:
            {
                result = 2000;
                break;
            }
        }
        return result;
    }

    protected abstract String getDriverName();

    /**
     * Per-type default precision from the subclass, used by the null-settings constructor, to fill
     * missing precisions, and by getMaxScale.
     */
    protected abstract int getDefaultPrecision(final int p0);

    /**
     * Per-type default scale from the subclass, used by the null-settings constructor and to fill
     * missing scales.
     */
    protected abstract int getDefaultScale(final int p0);

    /**
     * Produces the -1 "not given" marker for null. Integer, Short and Byte are widened; a String
     * is parsed with -1 as the fallback, and any exception is wrapped in a core error. Any other
     * class, such as Long, raises an error.
     */
    private static int toInt(final Object obj) throws Exception {
        if (obj == null)
            return -1;

        if (obj instanceof Integer) {
            return (int) obj;
        }

        if (obj instanceof String) {
            try {
                return StringUtils.parseInt((String) obj, -1);
            } catch (Exception ex) {
                throw ErrorFactory.create(LogCategory.CORE, ex, "The input columnSize, precison or scale can't be convert to Integer value.", new Object[0]);
            }
        }

        if (obj instanceof Short) {
            return (short) obj;
        }

        if (obj instanceof Byte) {
            return (byte) obj;
        }

        throw ErrorFactory.create(LogCategory.CORE, "The input columnSize, precison or scale can't be convert to Integer value.");
    }

    /**
     * Raises the core error naming the type through SqlTypeNames only for -1; any other value,
     * including 0 or another negative, passes.
     */
    private static void checkColumnSize(final int columnSize, final int sqlType) throws ConfigException {
        if (columnSize == -1) {
            throw ErrorFactory.create(LogCategory.CORE, "The provider doesn't specify the columnsize value for type '{0}'", new Object[]{SqlTypeNames.getName(sqlType)});
        }
    }

    /**
     * Same test as checkColumnSize, applied to the precision.
     */
    private static void checkPrecision(final int decimalDigit, final int sqlType) throws ConfigException {
        if (decimalDigit == -1) {
            throw ErrorFactory.create(LogCategory.CORE, "The provider doesn't specify the precision value for type '{0}'", new Object[]{SqlTypeNames.getName(sqlType)});
        }
    }

    /**
     * Same test, applied to the scale; the time and timestamp cases use it because they depend on
     * scale rather than precision.
     */
    private static void checkScale(final int scale, final int sqlType) throws ConfigException {
        if (scale == -1) {
            throw ErrorFactory.create(LogCategory.CORE, "The provider doesn't specify the scale value for type '{0}'", new Object[]{SqlTypeNames.getName(sqlType)});
        }
    }

    /**
     * The precision is tested before the scale, so a request missing both reports the precision.
     */
    private static void checkPrecisionAndScale(final int decimalDigit, final int scale, final int sqlType) throws ConfigException {
        if (decimalDigit == -1) {
            throw ErrorFactory.create(LogCategory.CORE, "The provider doesn't specify the precision value for type '{0}'", new Object[]{SqlTypeNames.getName(sqlType)});
        }
        if (scale == -1) {
            throw ErrorFactory.create(LogCategory.CORE, "The provider doesn't specify the scale value for type '{0}'", new Object[]{SqlTypeNames.getName(sqlType)});
        }
    }

    /**
     * Falls back to 255, the same size as the shared short char and varchar descriptors, so is00
     * requests can reuse those objects when no key limit is set.
     */
    protected int getKeyColumnSize() {
        return (this.maxKeyColumnSize == -1) ? 255 : this.maxKeyColumnSize;
    }

    /**
     * Parses the session property with -1 as the fallback, and a parse exception also yields -1,
     * so callers treat -1 as "not configured".
     */
    private int getIntProperty(final ProviderSession settings, final String key) {
        final String curStr = settings.getProperty(key);
        try {
            return StringUtils.parseInt(curStr, -1);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Passes defaultValue as the parser fallback, but a parse exception yields -1, not
     * defaultValue; an unparseable maxprecision therefore gives -1, which the lookups treat as no
     * cap.
     */
    private int getIntProperty(final ProviderSession settings, final String key, final int defaultValue) {
        final String curStr = settings.getProperty(key);
        try {
            return StringUtils.parseInt(curStr, defaultValue);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * Stores the client kind in the protected clientType field, where subclasses can read it.
     */
    public void setClientType(final String clientType) {
        this.clientType = clientType;
    }
}
