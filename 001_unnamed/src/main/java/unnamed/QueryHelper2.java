package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import db.EntryCloser;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class QueryHelper2 {
	private static String[] columns;
	private static final String primaryKey;
	private static final String nameField;
	private static final String[] strings;
	static{
		// the strings are stored encoded in two blocks of length-prefixed chunks
		String[] decoded = new String[36];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = '\u0007';
		int position = -1;
		int key = 68;
		boolean secondBlock = false;
		while(true){
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do{
				int mask;
				switch(index % 7){
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 38;
					break;
				case 4:
					mask = 60;
					break;
				case 5:
					mask = 75;
					break;
				default:
					mask = 58;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			}while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < encodedLength){
				chunkLength = encoded.charAt(position);
				continue;
			}
			if(secondBlock){
				break;
			}
			secondBlock = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = '\u0015';
			position = -1;
			key = 101;
		}
		strings = decoded;
		primaryKey = strings[6];
		nameField = strings[14];
		columns = new String[] { strings[14], strings[34], strings[24], strings[26], strings[31], strings[16], strings[9], strings[28], strings[15],
				strings[16],
				strings[5], strings[13], strings[30], strings[7], strings[8], strings[1], strings[12], strings[16], strings[35], strings[16], };
	}

	public static boolean isValid(ConnectionManager a_connectionManager, String a_sessionUid){
		SqlExecutor.runTableStatements(a_connectionManager, a_sessionUid,strings[19],strings[6],columns,new String[] { strings[14] });
		SqlExecutor.createIndex(a_connectionManager, a_sessionUid,strings[19],strings[6],columns,strings[12]);
		return SqlExecutor.createIndex(a_connectionManager, a_sessionUid,strings[19],strings[6],columns,strings[35]);
		
	}

	public static void deleteAll(ConnectionManager a_connectionManager, String a_sessionUid){
		SqlExecutor.runTableStatement(a_connectionManager, a_sessionUid,strings[19],strings[6],columns,nameField);
	}

	public static int insertOne(ConnectionManager a_connectionManager, String a_sessionUid, EntryCloser a_discreetDataObject){
		return insertList(a_connectionManager, a_sessionUid, CollectionUtil.listOf(new EntryCloser[] { a_discreetDataObject, }));
	}

	@Deprecated
	public static int executeUpdateList(ConnectionManager a_connectionManager, String a_sessionUid, List<EntryCloser> a_discreetDataObjectList){
		if(CollectionUtil.isEmpty(a_discreetDataObjectList)){
			return 0;
		}
		StringBuilder queryStringBuilder = new StringBuilder(strings[20]);
		boolean first = true;
		for(EntryCloser discreetDataObject : a_discreetDataObjectList){
			String dataLine = "?";
			if(first){
				first = false;
				queryStringBuilder.append(dataLine);
			}else{
				queryStringBuilder.append("" + dataLine);
			}
		}
		queryStringBuilder.append("");
		String queryString = queryStringBuilder.toString();
		int affectedRows = 0;
		Connection connection = a_connectionManager.connections.get(a_sessionUid);
		try(PreparedStatement statement = connection.prepareStatement(queryString)){
			int parameterIndex = 1;
			for(EntryCloser discreetDataObject : a_discreetDataObjectList){
				statement.setString(parameterIndex++, discreetDataObject.getKey());
			}
			affectedRows = statement.executeUpdate();
		}catch(Exception e){
			Log.log.fatal(strings[33] + e.getMessage());
		}
		return affectedRows;
	}

	public static int insertList(ConnectionManager a_connectionManager, String a_sessionUid, List<EntryCloser> a_discreetDataObjectList){
		if(CollectionUtil.isEmpty(a_discreetDataObjectList)){
			return 0;
		}
		StringBuilder queryStringBuilder = new StringBuilder(strings[29]);
		List<String> valueStringList = new ArrayList<String>(a_discreetDataObjectList.size());
		for(EntryCloser discreetDataObject : a_discreetDataObjectList){
			if(discreetDataObject != null){
				valueStringList.add("");
			}
		}
		queryStringBuilder.append(String.join(strings[3], valueStringList) + "");
		String queryString = queryStringBuilder.toString();
		int affectedRows = 0;
		Connection connection = a_connectionManager.connections.get(a_sessionUid);
		try(PreparedStatement statement = connection.prepareStatement(queryString)){
			int parameterIndex = 1;
			for(int index = 0; index < a_discreetDataObjectList.size(); index++){
				if(a_discreetDataObjectList.get(index) != null){
					statement.setString(parameterIndex++, a_discreetDataObjectList.get(index).getKey());
				}
			}
			affectedRows = statement.executeUpdate();
		}catch(Exception exception){
			Log.log.fatal(strings[2] + exception.getMessage());
		}
		return affectedRows;
	}

	public static boolean updateRows(ConnectionManager connectionManager, String a_sessionUid, ArrayList<EntryCloser> a_discreetDataObjectList,
			PropertyMap objectProperties){
		if(CollectionUtil.isEmpty(a_discreetDataObjectList)){
			return false;
		}
		final String[] columnsToSet = new String[objectProperties.size()];
		final String[] columnsValues = new String[objectProperties.size()];
		int index = 0;
		for(int index2 = 0; index2 < objectProperties.size(); index++, index2++){
			final String columnNameToSet = (String) objectProperties.keyAt(index2);
			final String columnValueToSet = String.valueOf(objectProperties.get(columnNameToSet));
			columnsToSet[index] = columnNameToSet;
			columnsValues[index] = columnValueToSet;
		}
		final String[] rowsToAlter = new String[a_discreetDataObjectList.size()];
		int index2 = 0;
		for(final EntryCloser discreetDataObject : a_discreetDataObjectList){
			rowsToAlter[index2] = "" + discreetDataObject.getKey() + "";
			index2++;
		}
		return SqlExecutor.updateRows(connectionManager, a_sessionUid,strings[19],strings[6],columns,columnsToSet,columnsValues,strings[14],rowsToAlter);
	}

	public static boolean updateRow(ConnectionManager connectionManager, String a_sessionUid, EntryCloser a_discreetDataObject, PropertyMap objectProperties){
		final ArrayList<EntryCloser> objectList = new ArrayList<EntryCloser>();
		objectList.add(a_discreetDataObject);
		return QueryHelper2.updateRows(connectionManager, a_sessionUid, objectList, objectProperties);
	}

	public static boolean matchesCriteria(ConnectionManager a_connectionManager, String a_sessionUid, PropertyMap a_databaseProperties){
		return SqlExecutor.writeRowByKey(a_connectionManager, a_sessionUid,strings[0],columns,strings[23],a_databaseProperties);
	}

	public static boolean hasMatch(ConnectionManager a_connectionManager, String a_sessionUid, PropertyMap a_databaseProperties){
		return SqlExecutor.writeRow(a_connectionManager, a_sessionUid,strings[6],columns,a_databaseProperties);
	}

	public static boolean hasRecord(ConnectionManager a_connectionManager, String a_sessionUid, EntryCloser a_discreetDataObject){
		return SqlExecutor.writeRow(a_connectionManager, a_sessionUid,strings[6],columns,toMap(a_discreetDataObject));
	}

	public static boolean containsRecord(ConnectionManager a_connectionManager, String a_sessionUid, EntryCloser a_discreetDataObject){
		return matchesCriteria(a_connectionManager, a_sessionUid, toMap(a_discreetDataObject));
	}

	public static ResultSet queryByField(ConnectionManager a_connectionManager, String a_sessionUid, String a_queryField, Object a_queryValue,
			SqlType a_queryType, boolean a_insensitive){
		return SqlExecutor.queryByField(a_connectionManager, a_sessionUid,strings[32],strings[6],columns,a_queryField,a_queryValue,a_queryType,a_insensitive,strings[14]);
	}

	public static ResultSet queryByFieldAll(ConnectionManager a_connectionManager, String a_sessionUid, String a_queryField, Object a_queryValue,
			SqlType a_queryType, boolean a_insensitive){
		return SqlExecutor.queryByField(a_connectionManager, a_sessionUid,strings[19],strings[6],columns,a_queryField,a_queryValue,a_queryType,a_insensitive,strings[14]);
	}

	public static boolean hasRows(ConnectionManager a_connectionManager, String a_sessionUid, EntryCloser a_discreetDataObject){
		int rowCount = 0;
		String info = a_discreetDataObject.getKey();
		ResultSet result = queryByFieldAll(a_connectionManager, a_sessionUid, nameField, info, SqlType.STRING, false);
		if(result != null){
			try{
				while(result.next()){
					rowCount++;
				}
			}catch(Exception e){
				Log.log.debug(Log.describe(e));
			}
		}
		return rowCount == 0 ? false : true;
	}

	public static PropertyMap toRecord(ResultSet a_resultSet){
		return SqlExecutor.readRow(a_resultSet,columns);
	}

	public static String getFieldValue(EntryCloser objectProperties, String columnName){
		String result = null;
		Command2 discreetDataObjectData = objectProperties.getOwner().getData();
		if(columnName.equals(strings[14])){
			result = objectProperties.getKey();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[5])){
			result = String.valueOf(objectProperties.getNumber());
		}else if(columnName.equals(strings[15])){
			result = objectProperties.getReference();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[12])){
			result = objectProperties.getCategory().toString();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[24])){
			result = objectProperties.getStatus().toString();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[31])){
			result = discreetDataObjectData.getType();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[9])){
			result = objectProperties.getCode();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[8])){
			result = objectProperties.getTarget().getId();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[35])){
			result = objectProperties.getDescription();
			if(result == null){
				result = "";
			}
		}else if(columnName.equals(strings[30])){
			result = new Timestamp(objectProperties.getDate().getTime()).toString();
		}
		return result;
	}

	public static PropertyMap toMap(EntryCloser discreetDataObject){
		final Command2 discreetDataObjectData = discreetDataObject.getOwner().getData();
		final PropertyMap objectProperties = new PropertyMap();
		objectProperties.put((Object) nameField, (Object) discreetDataObject.getKey());
		objectProperties.put(strings[21], discreetDataObject.getStatus());
		objectProperties.put((Object) strings[11], (Object) discreetDataObjectData.getKind().toString());
		objectProperties.put((Object) strings[10], (Object) discreetDataObject.getCode());
		objectProperties.put((Object) strings[27], (Object) discreetDataObject.getReference());
		objectProperties.put(strings[17], discreetDataObject.getNumber());
		objectProperties.put(strings[25], new Timestamp(discreetDataObject.getDate().getTime()));
		final String objRefTableID = discreetDataObject.getTarget().getId();
		objectProperties.put((Object) strings[4], (Object) (objRefTableID == null ? "" : objRefTableID));
		objectProperties.put((Object) strings[22], (Object) discreetDataObject.getCategory().toString());
		objectProperties.put((Object) strings[18], (Object) discreetDataObject.getDescription());
		return objectProperties;
	}

	public static boolean importWorkbook(ConnectionManager connectionManager, String a_sessionUid, XSSFWorkbook excelSheet){
		return SqlExecutor.importWorkbook(connectionManager,a_sessionUid,strings[19],strings[6],columns,excelSheet);
	}
}
