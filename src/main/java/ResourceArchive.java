import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Registro de recursos usado por los gráficos.
 */
public class ResourceArchive
{
    /** Posición de cada recurso dentro de los datos del registro. */
    private static int[] offsets;
    
    /** Nombre del fichero del registro cargado. */
    private static String archivePath = "";
    
    /** Nombres de los recursos dentro del registro. */
    private static String[] entryNames;
    
    /** Datos del registro en el cache. */
    private static byte[] entryData;
    
    /**
     * Carga una imagen dentro del registro.
     * 
     * @param rsr
     *            registro con todos los recursos.
     * @param name
     *            nombre del recurso que será la imagen cargada.
     * 
     * @return imagen creada, o null si no se encuentra el recurso.
     */    
    public static Image loadImage(String rsr, String name)
    {
        // Only one archive is cached. The file is read again only when a different path is asked
        // for, and rsr must not be null.
        if (rsr.compareTo(archivePath) != 0)
        {
            loadArchive(rsr);
        }
        
        //Obtenemos el recurso
        String names[] = { name };
        // A missing entry leaves a null slot, so the result is null rather than an exception.
        byte data[][] = readEntries(names);
        if ((data == null) || (data[0] == null))
        {
            return null;
        }
        
        //Crear imagen
        return Image.createImage(data[0], 0, data[0].length);
    }
    
    /**
     * Cargar un registro y los datos en el cache.
     * 
     * @param path
     *            nombre del archivo que describe el registro.
     */
    private static void loadArchive(String path)
    {
        // The path is recorded before reading, so a failed load is not retried on the next call
        // with the same path.
        archivePath = path;
        try
        {
            //Abrir el registro
            InputStream is = archivePath.getClass().getResourceAsStream(archivePath);
            DataInputStream dis = new DataInputStream(is);

            //Saltar el magic string
            int offset = 0;
            // The 5-byte header is skipped without checking its contents.
            dis.skipBytes("FUDGE".length());
            offset += "FUDGE".length();

            //Obtener el número de recursos
            int size = dis.readShort();
            // The entry count is a signed 16-bit value read big-endian.
            offset += 2;
            offsets = new int[size];
            
            entryNames = new String[size];

            //Obtener el tamaño de cada uno de los recursos
            int lengths[] = new int[size];

            //Obtener la información de cada uno de los recursos
            for (int i = 0; i < size; i++)
            {
                // Each length is also a signed short, so every entry must be under 32768 bytes.
                lengths[i] = dis.readShort();
                offset += 2;
                String name = "";
                int c;
                // The name is read one byte per char up to a zero byte.
                while ((c = dis.read()) != 0)
                {
                    name += (char) c;
                }
                entryNames[i] = name;
                offset += name.length() + 1;
            }

            //Calcular los offsets de cada uno de los recursos
            offset = 0;
            // Offsets are relative to the start of the data block, not the file. Lengths 10, 20
            // and 5 give offsets 0, 10 and 30.
            for (int i = 0; i < size; i++)
            {
                offsets[i] = offset;
                offset += lengths[i];
            }

            //Leemos todos los datos dentro del cache
            //Tamaño es el offset del último + el tamaño del último
            entryData = new byte[offsets[size - 1] + lengths[size - 1]];
            // Reads the whole data block in one go (35 bytes in the example above). The archive
            // needs at least one entry, since the size uses the last index.
            dis.readFully(entryData);

            //Cerrar archivo
            dis.close();

        }
        catch (IOException ex)
        {
        }

    }

    /**
     * Rompe la referencia a los recursos del registro cargado.
     */
    public static void reset()
    {
        // Drops every cached array so the memory can be reclaimed.
        offsets = null;
        archivePath = "";
        entryNames = null;
        entryData = null;
    }

    /**
     * Lee desde el registro todos los recursos que se piden y devuelve una 
     * matriz con los datos obtenidos.
     * 
     * @param names
     *            matiz de String con los nombres de los recursos a leer.
     * 
     * @return matriz de datos con todas las entradas leídas.
     */
    public static byte[][] readEntries(String names[])
    {
        // Needs an archive loaded first. Each result slot matches the same index in names and
        // holds a fresh copy of that entry's bytes.
        byte data[][] = new byte[names.length][];
        int counter = 0;
        for (int i = 0; i < entryNames.length; i++)
        {
            String name = entryNames[i];
            for (int j = 0; j < names.length; j++)
            {
                if (names[j].compareTo(name) == 0)
                {
                    //El último recurso termina al final de los datos
                    int end = (i + 1 < offsets.length) ? offsets[i + 1] : entryData.length;
                    // An entry ends where the next one begins; the last one ends at the end of the
                    // data.
                    int length = end - offsets[i];
                    data[j] = new byte[length];
                    System.arraycopy(entryData, offsets[i], data[j], 0, length);
                    // Only the first matching request is filled, so a name repeated in names
                    // leaves its later slots null.
                    break;
                }
            }
            if (counter == names.length)
            {
                break;
            }
        }
        System.gc();
        return data;
    }
}
