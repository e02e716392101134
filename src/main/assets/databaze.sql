-- Readable source of assets/databaze: sqlite3 databaze < databaze.sql
PRAGMA page_size = 1024;
PRAGMA user_version = 73;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

-- seznam lekci; nazev je zaroven nazev tabulky se slovicky
CREATE TABLE lekce (_id INTEGER PRIMARY KEY, nazev TEXT, vlastni TEXT, nazevEN TEXT, nazevDE TEXT, nazevCZ TEXT, nazevES TEXT, nazevIT TEXT, languages TEXT);
INSERT INTO lekce (nazev, vlastni, nazevEN, nazevDE, nazevCZ, nazevES, nazevIT, languages) VALUES
	('problemova_slova', 'false', 'Problem words', 'Problemwörter', 'Problémová slova', 'Palabras problemáticas', 'Parole problematiche', 'EN;DE;CS;ES;IT;'),
	('animals', 'false', 'Animals', 'Tiere', 'Zvířata', 'Animales', 'Animali', 'EN;DE;CS;ES;IT;'),
	('food', 'false', 'Food', 'Essen', 'Jídlo', 'Comida', 'Cibo', 'EN;DE;CS;ES;IT;'),
	('colours', 'false', 'Colours', 'Farben', 'Barvy', 'Colores', 'Colori', 'EN;DE;CS;ES;IT;'),
	('family', 'false', 'Family', 'Familie', 'Rodina', 'Familia', 'Famiglia', 'EN;DE;CS;ES;IT;');

-- problemova slovicka; languages je dvojice jazyku, napr. 'CS;EN;'
CREATE TABLE problemova_slova (_id INTEGER PRIMARY KEY, mistne TEXT, cize TEXT, localArt TEXT, foreignArt TEXT, vyslovnost TEXT, pictureName TEXT, languages TEXT);

CREATE TABLE statistika (_id INTEGER PRIMARY KEY, lekce TEXT, uspesnost TEXT, probranoSlov INTEGER, problemovychSlov INTEGER, lekceProObrazky TEXT);

-- rozpracovana nova lekce (LessonsCreator)
CREATE TABLE tvorbaLekce (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);

-- vestavene lekce: nemeckyClen r/e/s, italianArt il/lo/la/l'/i/gli/le, nazevZalozni NULL (obrazek podle anglicky)
CREATE TABLE animals (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);
INSERT INTO animals (anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt) VALUES
	('dog', 'dɒɡ', 'Hund', 'r', 'pes', 'perro', 'cane', 'il'),
	('cat', 'kæt', 'Katze', 'e', 'kočka', 'gato', 'gatto', 'il'),
	('horse', 'hɔːs', 'Pferd', 's', 'kůň', 'caballo', 'cavallo', 'il'),
	('cow', 'kaʊ', 'Kuh', 'e', 'kráva', 'vaca', 'mucca', 'la'),
	('bird', 'bɜːd', 'Vogel', 'r', 'pták', 'pájaro', 'uccello', 'l'''),
	('fish', 'fɪʃ', 'Fisch', 'r', 'ryba', 'pez', 'pesce', 'il'),
	('mouse', 'maʊs', 'Maus', 'e', 'myš', 'ratón', 'topo', 'il'),
	('pig', 'pɪɡ', 'Schwein', 's', 'prase', 'cerdo', 'maiale', 'il');

CREATE TABLE food (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);
INSERT INTO food (anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt) VALUES
	('bread', 'bred', 'Brot', 's', 'chléb', 'pan', 'pane', 'il'),
	('milk', 'mɪlk', 'Milch', 'e', 'mléko', 'leche', 'latte', 'il'),
	('apple', 'ˈæpl', 'Apfel', 'r', 'jablko', 'manzana', 'mela', 'la'),
	('egg', 'eɡ', 'Ei', 's', 'vejce', 'huevo', 'uovo', 'l'''),
	('cheese', 'tʃiːz', 'Käse', 'r', 'sýr', 'queso', 'formaggio', 'il'),
	('water', 'ˈwɔːtə', 'Wasser', 's', 'voda', 'agua', 'acqua', 'l'''),
	('soup', 'suːp', 'Suppe', 'e', 'polévka', 'sopa', 'zuppa', 'la'),
	('butter', 'ˈbʌtə', 'Butter', 'e', 'máslo', 'mantequilla', 'burro', 'il');

-- pridavna jmena: bez clenu
CREATE TABLE colours (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);
INSERT INTO colours (anglicky, vyslovnost, nemecky, cesky, spanish, italian) VALUES
	('red', 'red', 'rot', 'červený', 'rojo', 'rosso'),
	('blue', 'bluː', 'blau', 'modrý', 'azul', 'blu'),
	('green', 'ɡriːn', 'grün', 'zelený', 'verde', 'verde'),
	('yellow', 'ˈjeləʊ', 'gelb', 'žlutý', 'amarillo', 'giallo'),
	('black', 'blæk', 'schwarz', 'černý', 'negro', 'nero'),
	('white', 'waɪt', 'weiß', 'bílý', 'blanco', 'bianco'),
	('brown', 'braʊn', 'braun', 'hnědý', 'marrón', 'marrone');

CREATE TABLE family (_id INTEGER PRIMARY KEY, anglicky TEXT, vyslovnost TEXT, nemecky TEXT, nemeckyClen TEXT, cesky TEXT, spanish TEXT, italian TEXT, italianArt TEXT, nazevZalozni TEXT);
INSERT INTO family (anglicky, vyslovnost, nemecky, nemeckyClen, cesky, spanish, italian, italianArt) VALUES
	('mother', 'ˈmʌðə', 'Mutter', 'e', 'matka', 'madre', 'madre', 'la'),
	('father', 'ˈfɑːðə', 'Vater', 'r', 'otec', 'padre', 'padre', 'il'),
	('sister', 'ˈsɪstə', 'Schwester', 'e', 'sestra', 'hermana', 'sorella', 'la'),
	('brother', 'ˈbrʌðə', 'Bruder', 'r', 'bratr', 'hermano', 'fratello', 'il'),
	('son', 'sʌn', 'Sohn', 'r', 'syn', 'hijo', 'figlio', 'il'),
	('daughter', 'ˈdɔːtə', 'Tochter', 'e', 'dcera', 'hija', 'figlia', 'la'),
	('grandmother', 'ˈɡrænmʌðə', 'Großmutter', 'e', 'babička', 'abuela', 'nonna', 'la'),
	('grandfather', 'ˈɡrænfɑːðə', 'Großvater', 'r', 'dědeček', 'abuelo', 'nonno', 'il');
