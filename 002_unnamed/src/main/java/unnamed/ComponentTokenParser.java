package unnamed;

import annotations.Nullable;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.net.URL;

public class ComponentTokenParser extends BaseDataReader{

	public ComponentTokenParser(@Nullable ErrorReport sink) {
		super(sink);
	}

	@Override
	public int parseLine(StreamTokenizer tokenizer, URL sourceUrl) throws IOException {
		int progressStep = 1000000;
		if(tokenizer.lineno() % progressStep == 0) {
			Log2.log.debug(MESSAGES[15]+(tokenizer.lineno()/progressStep));
		}
		if(MESSAGES[13].equals(tokenizer.sval)) {
			String entityId = readRest(tokenizer, " ");
			return entityId.length();
		}

		if (!skipping && tokenizer.sval.startsWith(MESSAGES[8])) {
			String entityId = readRest(tokenizer, " ");
			return entityId.length();
		}
		readEntry(root, tokenizer);

		return tokenizer.lineno() * 5;
	}

	@Override
	protected int readEntry(ShapeElement ctx, StreamTokenizer tokenizer) throws IOException {
		// a non-zero flow flag skips the first end-of-file check and lets handled keywords continue into the next case
		int flag = ParseFlags.flowFlag();
		boolean checkEof = flag == 0;
		while(true) {
			if(checkEof && tokenizer.ttype == StreamTokenizer.TT_EOF) {
				return 5;
			}
			String keyword = tokenizer.sval;
			PipeToken token = toToken(keyword);
			switch(keywordCodes()[token.ordinal()]) {
			case 2:
				readDirective(ctx, tokenizer);
				return 5;
			case 3:
				readComponent(ctx, tokenizer);
				if (flag == 0) {
					break;
				}
				// fall through
			case 4:
				endElement((Element2)ctx, tokenizer);
				return 5;
			case 5:
				String numberPart = readRest(tokenizer, " ");
				return numberPart.length();
			case 10:
				applyPosition(ctx, readRest(tokenizer, " "));
				if (flag == 0) {
					break;
				}
				// fall through
			case 11:
				applyOrientation(ctx, readRest(tokenizer, " "));
				if (flag == 0) {
					break;
				}
				// fall through
			default:
				String value = readRest(tokenizer, " ");
				if (verbosity > 0) {
					boolean detailed = tokenizer.sval != null;
					if (!detailed) {
						Log2.log.info(value + MESSAGES[5] + tokenizer.lineno());
						detailed = flag != 0;
					}
					if (detailed) {
						Log2.log.info(MESSAGES[4] + (token == PipeToken.NULL ? keyword : token) + MESSAGES[0] + value + MESSAGES[1] + tokenizer.lineno());
					}
				}
				if (ctx == null) {
					Log2.log.warn(MESSAGES[12] + tokenizer.sval);
					if (flag == 0) {
						break;
					}
				}
				if (value != null) {
					ctx.setProperty(keyword, value);
				}
			}
			skipLine(tokenizer);
			checkEof = true;
		}
	}

	@Override
	protected boolean readComponent(ShapeElement ctx, StreamTokenizer tokenizer) throws IOException {
		tokenizer.nextToken();// next
		ComponentType componentType = toComponentType(tokenizer.sval);
		int flag = ParseFlags.flowFlag();
		switch(typeCodes()[componentType.ordinal()]) {
		default:
			Log2.log.info(MESSAGES[6] + tokenizer.sval);
			if (flag == 0) {
				break;
			}
			// fall through
		case 1:
			Log2.log.error(MESSAGES[14] + tokenizer.sval + MESSAGES[7] + tokenizer.lineno());
		}

		String columnName = tokenizer.sval;
		String label = null;
		tokenizer.nextToken();// next
		if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
			label = tokenizer.sval;
		}
		ShapeElement nestedNode = createChild(ctx, label != null ? label : columnName);
		Log2.log.info(MESSAGES[11] + componentType + " " + (label != null ? label : columnName));
		nestedNode.setProperty(MESSAGES[10], (componentType == ComponentType.NULL ? columnName : componentType.name()));
		skipLine(tokenizer);// next

		readEntry(nestedNode, tokenizer);

		return false;
	}

	@Override
	protected void readDirective(ShapeElement ctx, StreamTokenizer tokenizer) throws IOException {
		String value;
		String key;
		String label;
		ComponentType componentType;
		// a non-zero branch flag stops after each handled type instead of continuing into the next case
		int flag = ParseFlags.branchFlag();
		tokenizer.nextToken();// next
		if (tokenizer.ttype == StreamTokenizer.TT_WORD) {
			componentType = toComponentType(tokenizer.sval);
			switch (typeCodes()[componentType.ordinal()]) {
			case 1:
				Log2.log.error(MESSAGES[3] + tokenizer.sval);
				if (flag != 0) {
					return;
				}
				// fall through
			case 2:
				skipping = true;
				ShapeElement nestedNode = createChild(ctx, componentType.toString());
				skipLine(tokenizer);// next

				readEntry(nestedNode, tokenizer);
				if (flag != 0) {
					return;
				}
				// fall through
			case 4:
				tokenizer.nextToken();//next
				label = tokenizer.sval;
				tokenizer.nextToken();//next
				key = tokenizer.sval;
				Element2 nodeValue = ctx.findByName(key, true);
				if(nodeValue == null) {
					Log2.log.error(MESSAGES[16] + ctx+ MESSAGES[2] + key);
					return;
				}
				value = nodeValue.getProperty(MESSAGES[17]);
				if(!CollectionUtil.areEqual(value, label)) {
					Log2.log.error(MESSAGES[18] + value + " " + label);
				}
				return;
			case 3:
				endElement((Element2) ctx, tokenizer);
				return;
			default:
				Log2.log.error(MESSAGES[9] + tokenizer.sval);
				return;
			}
		}
	}

	static int[] keywordCodes() {
		int[] keywordCodes2 = keywordCodes;
		if (keywordCodes2 != null) {
			return keywordCodes2;
		}
		final int[] tempKeywordCodes = new int[PipeToken.values().length];
		try {
			tempKeywordCodes[PipeToken.NULL.ordinal()] = 1;
		} catch (final NoSuchFieldError e9) {
		}
		try {
			tempKeywordCodes[PipeToken.INPUT.ordinal()] = 2;
		} catch (final NoSuchFieldError e8) {
		}
		try {
			tempKeywordCodes[PipeToken.NEW.ordinal()] = 3;
		} catch (final NoSuchFieldError e7) {
		}
		try {
			tempKeywordCodes[PipeToken.END.ordinal()] = 4;
		} catch (final NoSuchFieldError e6) {
		}
		try {
			tempKeywordCodes[PipeToken.ONERROR.ordinal()] = 5;
		} catch (final NoSuchFieldError e5) {
		}
		try {
			tempKeywordCodes[PipeToken.LABEL.ordinal()] = 6;
		} catch (final NoSuchFieldError e4) {
		}
		try {
			tempKeywordCodes[PipeToken.RETURN.ordinal()] = 7;
		} catch (final NoSuchFieldError e3) {
		}
		try {
			tempKeywordCodes[PipeToken.handle.ordinal()] = 8;
		} catch (final NoSuchFieldError e2) {
		}
		try {
			tempKeywordCodes[PipeToken.endhandle.ordinal()] = 9;
		} catch (final NoSuchFieldError e1) {
		}

		try {
			tempKeywordCodes[PipeToken.POS.ordinal()] = 10;
		} catch (final NoSuchFieldError e) {
		}

		try {
			tempKeywordCodes[PipeToken.ORI.ordinal()] = 11;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.HPOS.ordinal()] = 12;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TPOS.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.HDIR.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TDIR.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.LHEA.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.LTAI.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.HBOR.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TBOR.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.HCON.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TCON.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.HSTU.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.BUIL.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.SHOP.ordinal()] = 24;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TEMP.ordinal()] = 25;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.PRES.ordinal()] = 26;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TPRESS.ordinal()] = 27;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.PSPE.ordinal()] = 28;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.CCEN.ordinal()] = 29;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.CCLA.ordinal()] = 30;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.LNTP.ordinal()] = 31;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.DUTY.ordinal()] = 32;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.DSCO.ordinal()] = 33;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.PTSP.ordinal()] = 34;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.INSC.ordinal()] = 35;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.DELDSG.ordinal()] = 36;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.PLANU.ordinal()] = 37;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.TRUE.ordinal()] = 38;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.FALS.ordinal()] = 39;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.SPRE.ordinal()] = 40;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.LSTU.ordinal()] = 41;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.ORIF.ordinal()] = 42;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.POSF.ordinal()] = 43;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempKeywordCodes[PipeToken.SPKBRK.ordinal()] = 44;
		} catch (final NoSuchFieldError e) {
		}
		return keywordCodes = tempKeywordCodes;
	}

	static int[] typeCodes() {
		int[] typeCodes2 = typeCodes;
		if (typeCodes2 != null) {
			return typeCodes2;
		}
		final int[] tempTypeCodes = new int[ComponentType.values().length];
		try {
			tempTypeCodes[ComponentType.NULL.ordinal()] = 1;
		} catch (final NoSuchFieldError e12) {
		}
		try {
			tempTypeCodes[ComponentType.BEGIN.ordinal()] = 2;
		} catch (final NoSuchFieldError e11) {
		}
		try {
			tempTypeCodes[ComponentType.FINISH.ordinal()] = 3;
		} catch (final NoSuchFieldError e10) {
		}
		try {
			tempTypeCodes[ComponentType.END.ordinal()] = 4;
		} catch (final NoSuchFieldError e9) {
		}
		try {
			tempTypeCodes[ComponentType.SITE.ordinal()] = 5;
		} catch (final NoSuchFieldError e8) {
		}
		try {
			tempTypeCodes[ComponentType.ZONE.ordinal()] = 6;
		} catch (final NoSuchFieldError e7) {
		}
		try {
			tempTypeCodes[ComponentType.BRANCH.ordinal()] = 7;
		} catch (final NoSuchFieldError e6) {
		}
		try {
			tempTypeCodes[ComponentType.ATTACHMENT.ordinal()] = 8;
		} catch (final NoSuchFieldError e5) {
		}
		try {
			tempTypeCodes[ComponentType.STRUCTURE.ordinal()] = 9;
		} catch (final NoSuchFieldError e4) {
		}
		try {
			tempTypeCodes[ComponentType.FRMWORK.ordinal()] = 10;
		} catch (final NoSuchFieldError e3) {
		}
		try {
			tempTypeCodes[ComponentType.EQUIPMENT.ordinal()] = 11;
		} catch (final NoSuchFieldError e2) {
		}
		try {
			tempTypeCodes[ComponentType.SUBEQUIPMENT.ordinal()] = 12;
		} catch (final NoSuchFieldError e1) {
		}
		try {
			tempTypeCodes[ComponentType.HVAC.ordinal()] = 13;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.PIPE.ordinal()] = 14;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.GASKET.ordinal()] = 15;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.TUBING.ordinal()] = 16;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.FTUBE.ordinal()] = 17;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.FLANGE.ordinal()] = 18;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.FBLI.ordinal()] = 19;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.ELBOW.ordinal()] = 20;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.TEE.ordinal()] = 21;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.VALVE.ordinal()] = 22;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.NOZZLE.ordinal()] = 23;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.OLET.ordinal()] = 24;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.REDUCER.ordinal()] = 25;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.PCOMPONENT.ordinal()] = 26;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.FILTER.ordinal()] = 27;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.BEND.ordinal()] = 28;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.CAP.ordinal()] = 29;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.CYLINDER.ordinal()] = 30;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.NCYLINDER.ordinal()] = 31;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.BOX.ordinal()] = 32;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.NBOX.ordinal()] = 33;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.CBOX.ordinal()] = 34;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.CTOR.ordinal()] = 35;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.GENPRI.ordinal()] = 36;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.ARCHIV.ordinal()] = 37;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.INSTRUMENT.ordinal()] = 38;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.WELD.ordinal()] = 39;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.GENSEC.ordinal()] = 40;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.SPINE.ordinal()] = 41;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.POINSP.ordinal()] = 42;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.DAMPER.ordinal()] = 43;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.SILENCER.ordinal()] = 44;
		} catch (final NoSuchFieldError e) {
		}
		try {
			tempTypeCodes[ComponentType.HACC.ordinal()] = 45;
		} catch (final NoSuchFieldError e) {
		}
		return typeCodes = tempTypeCodes;

	}

	private static final String[] MESSAGES;
	// Unpacks the message table from two blocks; each entry is a length char followed by that many masked chars
	static {
		String[] decoded = new String[19];
		int count = 0;
		for (int block = 0; block < 2; block++) {
			String packed = "";
			int packedLength = packed.length();
			char chunkLength = block == 0 ? '\u0002' : '\u0004';
			int seed = block == 0 ? 106 : 96;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 38;
						break;
					case 1:
						mask = 61;
						break;
					case 2:
						mask = 106;
						break;
					case 3:
						mask = 111;
						break;
					case 4:
						mask = 31;
						break;
					case 5:
						mask = 127;
						break;
					default:
						mask = 46;
						break;
					}
					chars[index] = (char) (chars[index] ^ (seed ^ mask));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= packedLength) {
					break;
				}
				chunkLength = packed.charAt(pos);
			}
		}
		MESSAGES = decoded;
	}
	private static volatile int[] keywordCodes;

	private static volatile int[] typeCodes;
}
