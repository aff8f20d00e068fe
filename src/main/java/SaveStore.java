import javax.microedition.rms.RecordStore;

// keeps the game's save string as the first record of one record store
public class SaveStore {
  private RecordStore records;// the open record store

  // opens the record store of the given name, creating it on a first launch
  SaveStore( String name ) {
    try {
      records = RecordStore.openRecordStore( name, true );
    }
    catch ( Exception e ) {
      System.out.println( "[STORE] Error opening store: " + name );
      System.out.println( e );
    }
  }

  // number of records, 0 on a first launch
  public int count() {
    try {
      return records.getNumRecords();
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
    return 0;
  }

  // adds the save string as the first record; over a damaged first record it takes its place
  public void write( String data ) {
    if ( count() > 0 ) {
      save( data );
      return;
    }
    try {
      byte[] bytes = data.getBytes();
      records.addRecord( bytes, 0, bytes.length );
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
  }

  // the whole save string, or an empty string when the first record can't be read
  public String read() {
    String data = "";
    try {
      data = new String( records.getRecord( 1 ) );
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
    return data;
  }

  // replaces the first record with the save string
  public void save( String data ) {
    try {
      byte[] bytes = data.getBytes();
      records.setRecord( 1, bytes, 0, bytes.length );
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
  }

  public void close() {
    try {
      records.closeRecordStore();
    }
    catch ( Exception e ) {
      System.out.println( e );
    }
  }
}
