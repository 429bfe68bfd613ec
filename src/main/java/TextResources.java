/**
 * Supplies the game's hard-coded Spanish interface strings. Each load method replaces the shared
 * texts array with one flat list: an entry starting with '#' opens a section, the entries after it
 * belong to that section, and a final "#end" entry closes the list. Whichever load method ran last
 * decides what texts holds. The three getters build and return a new array on every call and leave
 * texts untouched.
 */
public class TextResources {

    /**
     * Stays null until a load method runs; each load drops the previous array, so an index read
     * from texts only makes sense for the set that was loaded last.
     */
    public String[] texts;

    /**
     * Carga los textos de los menús, las estadísticas, las opciones y los avisos.
     */
    public final void loadUiTexts() {
        // Section keys take their own slots in the array, so this key sits at index 0 and the ten
        // command labels follow at indices 1 to 10.
        String line1Key = "#Commands";
        String line1 = "Sí";
        String line2 = "No";
        String line3 = "Selecc.";
        String line4 = "Atrás";
        String line5 = "Menú";
        String line6 = "Cont.";
        String line7 = "Saltar";
        String line8 = "Borrar";
        String line9 = "Pausa";
        String line10 = "Salir";
        // The main menu key lands at index 11, right after the ten command labels, so its title is
        // at 12 and its six items are at 13 to 18.
        String line11Key = "#Main Menu";
        String line11 = "Menú principal";
        String line12 = "Jugar";
        String line13 = "Estadísticas";
        String line14 = "Opciones";
        String line15 = "Ayuda";
        String line16 = "Info";
        String line17 = "Salir";
        String line18Key = "#Stats Text";
        String line18 = "Estadísticas";
        String line19 = "2 Pts:";
        String line20 = "3 Pts:";
        String line21 = "Tapones:";
        String line22 = "Mates:";
        String line23 = "Récord::";
        // Each setting keeps its states as adjacent entries, e.g. sound ON at index 28 and OFF at
        // 29, vibration at 30 and 31, light at 32 and 33.
        String line24Key = "#Settings";
        String line24 = "Opciones";
        String line25 = "Sonido: ON";
        String line26 = "Sonido: OFF";
        String line27 = "Vibración: ON";
        String line28 = "Vibración: OFF";
        String line29 = "Luz: ON";
        String line30 = "Luz: Auto";
        String line31 = "Borrar estadísticas";
        String line32Key = "#About Text";
        String line32 = "NBA 2005 1-on-1";
        // A multi-line block; the embedded \n characters are the only line breaks, so whatever
        // draws it must split on them.
        String line33 = "Atención al cliente\nhelp@zenithplay.example\n\nPublicado por:\nZenith Play Corp.\n(c) Zenith Play Corp. 2004.\nReservados todos los derechos. ZENITH, Zenith Play y el logotipo de las burbujas son marcas registradas de Zenith Play Corp.\n\nDesarrollador:\nBluefield Works y\nRedhill Labs";
        String line34Key = "#Skill Level";
        String line34 = "Dificultad";
        String line35 = "Novato";
        String line36 = "Pro";
        String line37 = "Estrella";
        String line38Key = "#Select Teams";
        String line38 = "Seleccionar equipos";
        String line39 = "Jugador";
        String line40 = "Oponente";
        String line41Key = "#Loading Screen";
        String line41 = "Cargando...";
        String line42 = "vs.";
        String line43Key = "#Copyright";
        String line43 = "Copyright";
        String line44 = "Las identificaciones de la NBA y de los equipos miembros de la NBA que se reproducen en este producto son marcas comerciales y diseños protegidos por copyright u otros sistemas de protección de la propiedad intelectual; son propiedad exclusiva de NBA Properties, INC. y de los equipos miembros correspondientes y no pueden utilizarse, en conjunto ni individualmente, sin el permiso previo por escrito de NBA Properties, Inc. (c) 2004 NBA Properties, Inc.\n\nReservados todos los derechos";
        String line45Key = "#Exit Game";
        // The exit section opens with the same title string as the about section at index 36,
        // followed by the confirmation question.
        String line45 = "NBA 2005 1-on-1";
        String line46 = "¿Seguro que quieres salir?";
        String line47Key = "#Reset Stats";
        // The reset-confirm and reset-done sections share one title string but sit under separate
        // keys, at indices 56 and 59.
        String line47 = "Borrar estadísticas";
        String line48 = "¿Seguro?";
        String line49Key = "#Reset Done";
        String line49 = "Borrar estadísticas";
        String line50 = "Se han borrado las estadísticas";
        // The terminator has the same leading '#' form as the section keys, so a reader walking
        // sections stops on its name rather than on its form.
        String line51Key = "#end";

        // Keys and values are listed in declaration order, giving 63 entries with the "#end"
        // marker last at index 62; moving or inserting a line shifts every later index.
        this.texts = new String[] { line1Key, line1, line2, line3, line4, line5, line6, line7, line8, line9, line10,
                line11Key, line11, line12, line13, line14, line15, line16, line17, line18Key, line18, line19, line20,
                line21, line22, line23, line24Key, line24, line25, line26, line27, line28, line29, line30, line31,
                line32Key, line32, line33, line34Key, line34, line35, line36, line37, line38Key, line38, line39, line40,
                line41Key, line41, line42, line43Key, line43, line44, line45Key, line45, line46, line47Key, line47,
                line48, line49Key, line49, line50, line51Key };
    }

    /**
     * Devuelve los nombres y abreviaturas de los equipos.
     */
    public final String[] getTeamTable() {
        String code1 = "ATL";
        String name1 = "Atlanta Hawks";
        String code2 = "BOS";
        String name2 = "Boston Celtics";
        String code3 = "CHA";
        String name3 = "Charlotte Bobcats";
        String code4 = "CHI";
        String name4 = "Chicago Bulls";
        String code5 = "CLE";
        String name5 = "Cleveland Cavaliers";
        String code6 = "DAL";
        String name6 = "Dallas Mavericks";
        String code7 = "DEN";
        String name7 = "Denver Nuggets";
        String code8 = "DET";
        String name8 = "Detroit Pistons";
        String code9 = "GSW";
        String name9 = "Golden State Warriors";
        String code10 = "HOU";
        String name10 = "Houston Rockets";
        String code11 = "IND";
        String name11 = "Indiana Pacers";
        String code12 = "LAC";
        String name12 = "Los Angeles Clippers";
        String code13 = "LAL";
        String name13 = "Los Angeles Lakers";
        String code14 = "MEM";
        String name14 = "Memphis Grizzlies";
        String code15 = "MIA";
        String name15 = "Miami Heat";
        String code16 = "MIL";
        String name16 = "Milwaukee Bucks";
        String code17 = "MIN";
        String name17 = "Minnesota Timberwolves";
        String code18 = "NJN";
        String name18 = "New Jersey Nets";
        String code19 = "NOH";
        String name19 = "New Orleans Hornets";
        String code20 = "NYK";
        String name20 = "New York Knicks";
        String code21 = "ORL";
        String name21 = "Orlando Magic";
        String code22 = "PHI";
        String name22 = "Philadelphia 76ers";
        String code23 = "PHO";
        String name23 = "Phoenix Suns";
        String code24 = "POR";
        String name24 = "Portland Trail Blazers";
        String code25 = "SAC";
        String name25 = "Sacramento Kings";
        String code26 = "SAS";
        String name26 = "San Antonio Spurs";
        String code27 = "SEA";
        String name27 = "Seattle SuperSonics";
        String code28 = "TOR";
        String name28 = "Toronto Raptors";
        String code29 = "UTA";
        String name29 = "Utah Jazz";
        String code30 = "WAS";
        String name30 = "Washington Wizards";

        // Codes and names alternate, so for zero-based team k the code is at 2k and the name at
        // 2k+1; e.g. k = 3 gives "CHI" at 6 and its name at 7, for 60 entries in all.
        return new String[] { code1, name1, code2, name2, code3, name3, code4, name4, code5, name5, code6, name6,
                code7, name7, code8, name8, code9, name9, code10, name10, code11, name11, code12, name12, code13, name13,
                code14, name14, code15, name15, code16, name16, code17, name17, code18, name18, code19, name19, code20,
                name20, code21, name21, code22, name22, code23, name23, code24, name24, code25, name25, code26, name26,
                code27, name27, code28, name28, code29, name29, code30, name30 };
    }

    /**
     * Mensajes de los sucesos del partido.
     */
    public final String[] getStatLabels() {
        // Twelve labels, with the two end-of-match results at indices 10 and 11 after the ten
        // in-game events.
        return new String[] { "2 Pts", "3 Pts", "Posesión 24s", "Fuera", "Bola robada", "Rebote en def.",
                "Rebote en of.", "Bola dudosa", "Tapón", "Pasos", "¡Victoria!", "Has perdido" };
    }

    /**
     * Carga los textos de la pantalla de pausa y del final de la partida.
     */
    public final void loadPauseTexts() {
        String line1Key = "#Game Paused";
        String line1 = "Juego pausado";
        String line2 = "Continuar";
        String line3 = "Opciones";
        String line4 = "Ayuda";
        String line5 = "Fin partida";
        // The defeat and victory sections have the same layout, so one offset from either key
        // works, e.g. key plus 3 gives "Resultado" at 9 for defeat and at 17 for victory.
        String line6Key = "#Defeated Text";
        String line6 = "Has perdido";
        String line7 = "derrot. por";
        String line8 = "Resultado";
        String line9 = "2 Puntos";
        String line10 = "3 Puntos";
        String line11 = "Tapones";
        String line12 = "Mates";
        String line13Key = "#Victory Text";
        String line13 = "Has ganado!";
        String line14 = "derrotado";
        String line15 = "Resultado";
        String line16 = "2 Puntos";
        String line17 = "3 Puntos";
        String line18 = "Tapones";
        String line19 = "Mates";
        String line20Key = "#End Game";
        String line20 = "Finalizar partida";
        String line21 = "¿Seguro?";
        String line22Key = "#end";

        // Gives 26 entries: pause key at 0 with four options at 2 to 5, defeat key at 6, victory
        // key at 14, end-game key at 22, and "#end" at 25.
        this.texts = new String[] { line1Key, line1, line2, line3, line4, line5, line6Key, line6, line7, line8, line9,
                line10, line11, line12, line13Key, line13, line14, line15, line16, line17, line18, line19, line20Key,
                line20, line21, line22Key };
    }

    /**
     * Carga los textos de la pantalla de ayuda.
     */
    public final void loadHelpTexts() {
        String line1Key = "#Help Menu";
        String line1 = "Ayuda";
        String line2 = "General";
        String line3 = "Movimiento";
        String line4 = "Tiro con salto";
        String line5 = "Rebotes";
        String line6 = "Mates";
        // Each menu label at indices 2 to 7 matches the title of the topic section that follows,
        // in the same order.
        String line7 = "Puntos";
        String line8Key = "#General Help";
        String line8 = "General";
        String line9 = "Selecciona a tu equipo favorito e intenta conseguir 21 puntos para ganar en NBA 2005. Fíjate en el cronómetro de posesión en ataque o perderás la bola.";
        String line10Key = "#Movement Help";
        String line10 = "Movimiento";
        String line11 = "Puedes mover a tu jugador con el botón de dirección o con las teclas 2, 4, 6 y 8. Para moverte en diagonal, usa las teclas 1, 3, 7 y 9. No pulses dos teclas a la vez.";
        String line12Key = "#Jumpshot Help";
        String line12 = "Tiro con salto";
        String line13 = "Cuando estés atacando, mantén pulsada la tecla 5 y suéltala cuando el medidor de disparo esté lleno.";
        String line14Key = "#Rebounds Help";
        String line14 = "Rebotes";
        String line15 = "Se cogen automáticamente si tu jugador está cerca de la bola. Sitúate y pulsa 5 para saltar. Sal de la línea de tres para cambiar la posesión de la bola.";
        String line16Key = "#Dunk Help";
        String line16 = "Mates";
        String line17 = "Se realizan automáticamente si tu jugador está cerca del aro y el defensor no se encuentra en medio al realizar el tiro.";
        String line18Key = "#Scoring Help";
        String line18 = "Puntos";
        String line19 = "Los tiros que se hagan desde fuera de la línea de 3 valen 3 puntos. El resto valen 2 puntos. Sal de la línea de tres después de un tapón o un rebote para cambiar la posesión de la bola.";
        String line20Key = "#end";

        // Gives 27 entries; each of the six topic sections takes three slots (key, title, body),
        // so topic n starts at 8 + 3n, e.g. n = 2 puts the jump shot key at 14 and its body at 16.
        this.texts = new String[] { line1Key, line1, line2, line3, line4, line5, line6, line7, line8Key, line8, line9,
                line10Key, line10, line11, line12Key, line12, line13, line14Key, line14, line15, line16Key, line16,
                line17, line18Key, line18, line19, line20Key };
    }
}
